/*
 * Gson-serialized message with a MessageHeader under "Header" and a CommandResult under "Body".
 * The full nesting is EMM, then Header and Body, then Command and Result.
 */
package app.emm.report;

import com.google.gson.annotations.SerializedName;

import app.model.payload.MessageHeader;

public final class EmmMessage {


    @SerializedName("Header")
    private MessageHeader header;

    @SerializedName("Body")
    private CommandResult body;


    public final void setHeader(MessageHeader body){
        this.header = body;
    }

    public final void setBody(CommandResult body){
        this.body = body;
    }

}
