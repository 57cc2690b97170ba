/*
 * Gson model of an OTC command: a Code string and an AgentRequest under Parameters; OtcParameters
 * holds it under OTC.
 */
package agent.message;

import app.model.payload.AgentRequest;

import com.google.gson.annotations.SerializedName;

public final class OtcCommand {
    @SerializedName("Code")
    private String code;

    @SerializedName("Parameters")
    private AgentRequest parameters;

    public void setCode(String code) {
        this.code = code;
    }

    public void setParameters(AgentRequest parameters) {
        this.parameters = parameters;
    }
}
