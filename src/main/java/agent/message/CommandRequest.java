/*
 * Gson model of an outgoing command: a Code string plus OtcParameters under Parameters, filled
 * only through setters.
 */
package agent.message;

import com.google.gson.annotations.SerializedName;

public final class CommandRequest {
    @SerializedName("Code")
    private String code;

    @SerializedName("Parameters")
    private OtcParameters parameters;

    public void setCode(String code) {
        this.code = code;
    }

    public void setParameters(OtcParameters parameters) {
        this.parameters = parameters;
    }
}
