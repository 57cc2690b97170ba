/*
 * Forms the Body of an outgoing message, holding a Command, a ResultPayload and ProfileData under
 * "Command", "Result" and "Data". Each part is set separately.
 */
package app.model2;

import app.model.payload.ResultPayload;

import com.google.gson.annotations.SerializedName;

public final class EmmBody {

    @SerializedName("Command")
    private Command command;

    @SerializedName("Result")
    private ResultPayload result;

    @SerializedName("Data")
    private ProfileData data;

    public final void setCommand(Command command) {
        this.command = command;
    }

    public final void setData(ProfileData data) {
        this.data = data;
    }

    public final void setResult(ResultPayload result) {
        this.result = result;
    }
}
