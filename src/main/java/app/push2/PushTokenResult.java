/*
 * Gson model of the inner reply; returnMsg is read from JSON, but only returnCode has a getter.
 */
package app.push2;

import com.google.gson.annotations.SerializedName;

public final class PushTokenResult {
    @SerializedName("returnCode")
    private String returnCode;
    @SerializedName("returnMsg")
    private String returnMsg;

    public PushTokenResult() {
        super();
    }

    public final String getReturnCode() {
        return this.returnCode;
    }
}
