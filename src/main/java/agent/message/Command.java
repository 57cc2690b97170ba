package agent.message;

import com.google.gson.annotations.SerializedName;

public final class Command {
    @SerializedName("Code")
    private String code;

    /**
     * The Parameters JSON object is mapped directly into a DrawerMenuItem.
     */
    @SerializedName("Parameters")
    private DrawerMenuItem parameters;

    public final DrawerMenuItem getParameters() {
        return parameters;
    }
}
