/*
 * Gson model of a Body whose Command entry is read into a Command.
 */
package agent.message;

import com.google.gson.annotations.SerializedName;

public final class CommandBody {
    @SerializedName("Command")
    private Command command;

    public final Command getCommand() {
        return command;
    }
}
