/*
 * Gson-serialized pair of a command and its ResultPayload, written under "Command" and "Result".
 * EmmMessage holds it as its Body.
 */
package app.emm.report;

import com.google.gson.annotations.SerializedName;

import app.model.payload.ResultPayload;

public final class CommandResult {

    @SerializedName("Command")
    private CommandRequest command;

    @SerializedName("Result")
    private ResultPayload result;


    public final void setCommand(CommandRequest request){
        this.command = request;
    }

    public final void setResult(ResultPayload body){
        this.result = body;
    }

}
