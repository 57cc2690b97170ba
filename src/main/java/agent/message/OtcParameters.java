/*
 * Gson parameters for CommandRequest: an OtcCommand under OTC and a KnoxId string, both set
 * through setters.
 */
package agent.message;

import com.google.gson.annotations.SerializedName;

public final class OtcParameters {
    @SerializedName("OTC")
    private OtcCommand otc;

    @SerializedName("KnoxId")
    private String knoxId;

    public void setKnoxId(String knoxId) {
        this.knoxId = knoxId;
    }

    public void setOtc(OtcCommand otc) {
        this.otc = otc;
    }
}
