/*
 * Gson model pairing a MessageHeader under Header with an EmmBody under Body; EmmWrapper carries
 * it under the EMM key.
 */
package agent.message;

import app.model.payload.MessageHeader;

import com.google.gson.annotations.SerializedName;

public final class EmmMessage {
    @SerializedName("Header")
    private MessageHeader header;

    @SerializedName("Body")
    private EmmBody body;

    public void setBody(EmmBody body) {
        this.body = body;
    }

    public void setHeader(MessageHeader header) {
        this.header = header;
    }
}
