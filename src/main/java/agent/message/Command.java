package agent.message;

import com.google.gson.annotations.SerializedName;

public final class Command {
    @SerializedName("Code")
    private String code;

    /**
     * The Parameters JSON object is mapped directly into NoticeParameters.
     */
    @SerializedName("Parameters")
    private NoticeParameters parameters;

    public final NoticeParameters getParameters() {
        return parameters;
    }
}
