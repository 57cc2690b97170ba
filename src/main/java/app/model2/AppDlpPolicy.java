/*
 * Holds one application's policy switches as Gson maps them from JSON keys such as "PackageName"
 * and "TextCopyAllow", plus a file entry and a raw "OpenInInfo" list. Each switch stays the string
 * the JSON carried.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class AppDlpPolicy {

    @SerializedName("PackageName")
    private String packageName;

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

    @SerializedName("INIFileAllow")
    private String iniFileAllow;

    @SerializedName("INIFileInfo")
    private FileInfo iniFileInfo;

    @SerializedName("OpenInInfo")
    private List openInInfo;

    /**
     * No conversion happens here, so callers must interpret the flag string themselves.
     */
    public final String getIniFileAllow() {
        return iniFileAllow;
    }

    public final FileInfo getIniFileInfo() {
        return iniFileInfo;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
