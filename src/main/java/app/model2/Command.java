/*
 * A command for a message body, holding a code string under "Code" and an AgentRequest under
 * "Parameters", each filled by its setter.
 */
package app.model2;

import app.model.payload.AgentRequest;

import com.google.gson.annotations.SerializedName;

public final class Command {

    @SerializedName("Code")
    private String code;

    @SerializedName("Parameters")
    private AgentRequest parameters;

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setParameters(AgentRequest parameters) {
        this.parameters = parameters;
    }
}
