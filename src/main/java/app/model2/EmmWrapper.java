/*
 * Outermost JSON object, placing the envelope under the single key "EMM".
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public final class EmmWrapper {

    @SerializedName("EMM")
    private EmmEnvelope emm;

    public final void setEmm(EmmEnvelope emm) {
        this.emm = emm;
    }
}
