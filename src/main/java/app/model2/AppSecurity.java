/*
 * Carries device-wide app-security switches under the same keys AppDlpPolicy uses. It has no
 * accessors, so only Gson fills or reads it.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class AppSecurity {

    @SerializedName("TextCopyAllow")
    private String textCopyAllow;

    @SerializedName("CaptureAllow")
    private String captureAllow;

    @SerializedName("PrintAllow")
    private String printAllow;

    @SerializedName("OpenInAllow")
    private String openInAllow;

    @SerializedName("LinkAllow")
    private String linkAllow;

    @SerializedName("OpenInInfo")
    private List openInInfo;
}
