/*
 * Gson model of an outgoing body: a CommandRequest under Command and a ResultPayload under Result,
 * each set separately and either one possibly left null.
 */
package agent.message;

import app.model.payload.ResultPayload;

import com.google.gson.annotations.SerializedName;

public final class EmmBody {
    @SerializedName("Command")
    private CommandRequest command;

    @SerializedName("Result")
    private ResultPayload result;

    public void setCommand(CommandRequest command) {
        this.command = command;
    }

    public void setResult(ResultPayload result) {
        this.result = result;
    }
}
