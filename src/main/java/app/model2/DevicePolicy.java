/*
 * Wraps the device-wide policy received as JSON: an app entry, app security, screen-lock rules,
 * login-failure limits and OS-version control. Gson fills the string fields, and the getters turn
 * them into int or boolean values. A missing value, or one that will not parse, falls back to a
 * fixed default and is logged through Logger2.
 */
package app.model2;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import logging.Logger2;

public final class DevicePolicy {

    // Defaults to "true" when the value is absent
    @SerializedName("ShowEntireAppliedPolicy")
    private String showEntireAppliedPolicy = "true";

    @SerializedName("AllowUnenrollDevice")
    private String allowUnenrollDevice;

    @SerializedName("AppInfo")
    private AppInfo appInfo;

    @SerializedName("AppSecurity")
    private AppSecurity appSecurity;

    @SerializedName("ScreenLockComplexity")
    private PasswordPolicy screenLockComplexity;

    @SerializedName("LoginMaxCount")
    private String loginMaxCount;

    @SerializedName("LoginFailAction")
    private String loginFailAction;

    @SerializedName("AndroidOSVersionControl")
    private String androidOSVersionControl;

    @SerializedName("AndroidOSVersion")
    private String androidOSVersion;

    @SerializedName("AndroidOSValidCondition")
    private String androidOSValidCondition;

    @SerializedName("InvalidAndroidOSAction")
    private String invalidAndroidOSAction;

    @SerializedName("FingerPrint")
    private String fingerPrint;

    public final String getAllowUnenrollDevice() {
        return allowUnenrollDevice;
    }

    public final String getAndroidOSValidCondition() {
        return androidOSValidCondition;
    }

    public final String getFingerPrint() {
        return fingerPrint;
    }

    public final String getInvalidAndroidOSAction() {
        return invalidAndroidOSAction;
    }

    /**
     * Null or empty yields 0. Text such as "abc", or a number beyond int range, logs a warning and
     * also yields 0, so a 0 result cannot tell an unset action from a bad one.
     */
    public final int getLoginFailAction() {

        try {
            if (loginFailAction == null || loginFailAction.isEmpty()) {
                return 0;
            } else {
                return Integer.parseInt(loginFailAction);
            }
        } catch (NumberFormatException e) {
            Logger2.warn(Log.getStackTraceString(e));
        }

        return 0;
    }

    /**
     * Defaults to 5 both when absent and when unparsable, so "" and "x" give 5 while "3" gives 3.
     * A "0" from the server is returned as 0, not replaced by the default.
     */
    public final int getLoginMaxCount() {

        try {
            if (loginMaxCount == null || loginMaxCount.isEmpty()) {
                return 5;
            } else {
                return Integer.parseInt(loginMaxCount);
            }
        } catch (NumberFormatException e) {
            Logger2.warn(Log.getStackTraceString(e));
        }

        return 5;
    }

    /**
     * On the first call with no ScreenLockComplexity in the JSON, an empty PasswordPolicy is
     * created and stored. Later calls return that same instance, and its own getters supply their
     * defaults.
     */
    public final PasswordPolicy getScreenLockComplexity() {
        if (screenLockComplexity == null) {
            screenLockComplexity = new PasswordPolicy();
        }
        return screenLockComplexity;
    }

    /**
     * -1 marks an absent or unparsable version: "" or "ten" give -1, while "29" gives 29.
     */
    public final int getAndroidOSVersion() {

        try {
            if (androidOSVersion == null || androidOSVersion.isEmpty()) {
                return -1;
            } else {
                return Integer.parseInt(androidOSVersion);
            }
        } catch (NumberFormatException e) {
            Logger2.warn(Log.getStackTraceString(e));
        }

        return -1;
    }

    /**
     * Exact, case-sensitive match, so "True" or "TRUE" count as false here, unlike the getters
     * that use Boolean.parseBoolean.
     */
    public final boolean isShowEntireAppliedPolicy() {
        return "true".equals(showEntireAppliedPolicy);
    }

    /**
     * Same strict match; null, empty or any other spelling means false.
     */
    public final boolean isAllowUnenrollDevice() {
        return "true".equals(allowUnenrollDevice);
    }

    /**
     * Uses Boolean.parseBoolean, so "True" is accepted; null, empty or any other text is false.
     */
    public final boolean isAndroidOSVersionControl() {

        try {
            if (androidOSVersionControl == null || androidOSVersionControl.isEmpty()) {
                return false;
            } else {
                return Boolean.parseBoolean(androidOSVersionControl);
            }
        } catch (Exception ex) {
            Logger2.warn(Log.getStackTraceString(ex));
        }

        return false;
    }

    // The names the callers use for the members above.
    public final PasswordPolicy getScreenLockPolicy() {
        return getScreenLockComplexity();
    }

    public final String getDefaultFingerprint() {
        return getFingerPrint();
    }

    public final int getState() {
        return getLoginFailAction();
    }

    public final boolean isPolicyViewEnabled() {
        return isShowEntireAppliedPolicy();
    }
}
