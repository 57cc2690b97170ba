/*
 * Outermost Gson model, placing one EmmMessage under the EMM key.
 */
package agent.message;

import com.google.gson.annotations.SerializedName;

public final class EmmWrapper {
    @SerializedName("EMM")
    private EmmMessage emm;

    public void setEmm(EmmMessage emm) {
        this.emm = emm;
    }
}
