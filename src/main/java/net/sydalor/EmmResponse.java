/*
 * Top-level Gson model of a response; its EMM key holds the Envelope carrying header and body.
 */
package net.sydalor;

import com.google.gson.annotations.SerializedName;

public final class EmmResponse {

    @SerializedName("EMM")
    private Envelope emm;

    /**
     * Get Emm.
     *
     * @return {@link #emm}.
     */
    public final Envelope getEmm() {
        return this.emm;
    }
}
