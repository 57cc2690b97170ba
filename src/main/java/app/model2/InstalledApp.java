/*
 * Reports one installed application in ProfileData's InstAppList as id, package name and current
 * version strings. Each is filled by its setter and read back only through Gson.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public final class InstalledApp {

    @SerializedName("AppId")
    private String appId;

    @SerializedName("PackageName")
    private String packageName;

    @SerializedName("AppCurrVersion")
    private String appCurrVersion;

    public final void setAppCurrVersion(String appCurrVersion) {
        this.appCurrVersion = appCurrVersion;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
