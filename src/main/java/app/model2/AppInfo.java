/*
 * Describes one managed application as Gson reads it from an "AppInfo" JSON object like the sample
 * below, keeping every value as a string. Most getters hand back those strings for callers to
 * interpret; two substitute defaults. updateFlag is transient, so Gson neither reads nor writes
 * it.
 */
package app.model2;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import logging.Logger2;

public final class AppInfo {

    /*
    "AppInfo":
    {
        "AppId":"1",
        "PackageName":"android.intent.example",
        "AppName":"예제앱",
        "AppIconPath" : "http://google.com/flower/image/recommended/resized_image/photo_4",
        "AppCurrVersion":"1.0",
        "IsAutoUpdate":"true or false",
        "IsSystem":"true or false",
        "IsMandatory":"Y or N",
        "AppType":"인하우스, 판매앱",
        "InstallPath":"설치경로",
        "IsEMM":"true or false",
        "IsEMMUse":"true or false",
        "AppURLScheme":"asdfasdf",
        "InstallAppArea":"Server or Local",
        "AndroidForWork" : "True"|"False"
    },
     */

    @SerializedName("AppId")
    private String appId;

    @SerializedName("PackageName")
    private String packageName;

    @SerializedName("AppName")
    private String appName;

    @SerializedName("AppCurrVersion")
    private String appCurrVersion;

    @SerializedName("IsAutoUpdate")
    private String isAutoUpdate;

    @SerializedName("IsSystem")
    private String isSystem;

    @SerializedName("IsMandatory")
    private String isMandatory;

    @SerializedName("AppType")
    private String appType;

    @SerializedName("InstallPath")
    private String installPath;

    @SerializedName("IsEMM")
    private String isEmm;

    @SerializedName("IsEMMUse")
    private String isEmmUse;

    @SerializedName("AppURLScheme")
    private String appUrlScheme;

    @SerializedName("InstallAppArea")
    private String installAppArea;

    @SerializedName("AppIconPath")
    private String appIconPath;

    /**
     * The sample shows "True" or "False" here, which isAndroidForWork accepts because its parse
     * ignores case.
     */
    @SerializedName("AndroidForWork")
    private String androidForWork;

    @SerializedName("Priority")
    private String priority;

    /** "1" once the about screen has queued this entry for an update. */
    private transient String updateFlag;

    public final String getAppCurrVersion() {
        return appCurrVersion;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getInstallAppArea() {
        return installAppArea;
    }

    public final String getIsAutoUpdate() {
        return isAutoUpdate;
    }

    public final String getIsEmm() {
        return isEmm;
    }

    public final String getIsEmmUse() {
        return isEmmUse;
    }

    public final String getIsMandatory() {
        return isMandatory;
    }

    public final String getIsSystem() {
        return isSystem;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Null or empty gives false. Otherwise Boolean.parseBoolean compares against "true" ignoring
     * case, so "True" yields true while "False", "Y" or "yes" yield false. The catch logs through
     * Logger2 and falls through to the same false.
     */
    public final boolean isAndroidForWork() {

        try {
            if (androidForWork == null || androidForWork.isEmpty()) {
                return false;
            } else {
                return Boolean.parseBoolean(androidForWork);
            }
        } catch (Exception ex) {
            Logger2.error(Log.getStackTraceString(ex));
        }

        return false;
    }

    /**
     * Returns the raw string rather than a number. A missing key becomes "0", but an empty or
     * non-numeric value passes through unchanged, so callers that compare priorities must parse it
     * and handle failures themselves.
     */
    public final String getPriority() {

        if (priority == null) {
            return "0";
        } else {
            return priority;
        }
    }

    /**
     * The value lives only in memory; because the field is transient it is lost whenever the
     * object goes through Gson.
     */
    public final void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public final void setPriority(String priority) {
        this.priority = priority;
    }
}
