package net.sydalor;

import app.model.payload.MessageHeader;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the Body and Header objects under the EMM key; either is null when its key is missing.
 */
public final class Envelope {
    @SerializedName("Body")
    private Body body;

    @SerializedName("Header")
    private MessageHeader header;

    /**
     * Get Body.
     *
     * @return {@link #body}.
     */
    public final Body getBody() {
        return this.body;
    }

    /**
     * Get Header.
     *
     * @return {@link #header}.
     */
    public final MessageHeader getHeader() {
        return this.header;
    }
}
