package com.lansabex.emm.sdk.core.local.license;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the licence the EMM server sent (a JSON object of licence values); nothing here makes or
 * extends one. Without a licence every value reads as null, so what needs one stays off.
 */
public final class EMMLicense {
    private static String license;

    public static synchronized void setLicense(String value) {
        license = value;
    }

    public static synchronized void clearLicense() {
        license = null;
    }

    public static synchronized String getLicenseVal(String key) {
        if (license == null || license.isEmpty()) {
            return null;
        }
        try {
            JSONObject values = new JSONObject(license);
            return values.has(key) ? values.getString(key) : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
