/*
 * Gson model of a response's Data object, exposing its Message string through getMessage.
 */
package net.sydalor;

import com.google.gson.annotations.SerializedName;

public final class ResponseData {

    @SerializedName("Message")
    private String message;

    /**
     * Get Message.
     *
     * @return {@link #message}.
     */
    public final String getMessage() {
        return this.message;
    }
}
