package agent.message;

import com.google.gson.annotations.SerializedName;

/**
 * Parameters 를 문자열 그대로 담는 Command 모델
 */
public final class RawCommand {
    @SerializedName("Code")
    private String code;

    /**
     * Parameters stay a plain string here, while Command maps them into NoticeParameters.
     */
    @SerializedName("Parameters")
    private String parameters;

    public RawCommand() {
        super();
    }
}
