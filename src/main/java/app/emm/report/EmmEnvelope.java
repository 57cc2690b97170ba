/*
 * Top-level Gson wrapper that puts an EmmMessage under the key "EMM".
 */
package app.emm.report;

import com.google.gson.annotations.SerializedName;

public final class EmmEnvelope {

    @SerializedName("EMM")
    private EmmMessage emm;


    public final void setEmm(EmmMessage body){
        this.emm = body;
    }

}
