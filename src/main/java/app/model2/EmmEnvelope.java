/*
 * Pairs a MessageHeader with an EmmBody under "Header" and "Body"; EmmWrapper nests it under
 * "EMM".
 */
package app.model2;

import app.model.payload.MessageHeader;

import com.google.gson.annotations.SerializedName;

public final class EmmEnvelope {

    @SerializedName("Header")
    private MessageHeader header;

    @SerializedName("Body")
    private EmmBody body;

    public final void setBody(EmmBody body) {
        this.body = body;
    }

    public final void setHeader(MessageHeader header) {
        this.header = header;
    }
}
