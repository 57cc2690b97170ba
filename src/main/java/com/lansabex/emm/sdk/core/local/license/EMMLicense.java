package com.lansabex.emm.sdk.core.local.license;

import com.lansabex.emm.sdk.core.apis.common.EMMException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the licence the EMM server sent (a JSON object of licence values); nothing here makes or
 * extends one. Without a licence, or without the key in it, a lookup throws EMMException (its
 * callers catch it), so what needs one stays off.
 */
public final class EMMLicense {
    private static String license;

    public static synchronized void setLicense(String value) {
        license = value;
    }

    public static synchronized void clearLicense() {
        license = null;
    }

    public static synchronized String getLicenseVal(String key) throws EMMException {
        if (license == null || license.isEmpty()) {
            throw new EMMException("No license.");
        }
        try {
            JSONObject values = new JSONObject(license);
            if (!values.has(key)) {
                throw new EMMException("No license value: " + key);
            }
            return values.getString(key);
        } catch (JSONException e) {
            throw new EMMException(e.getMessage());
        }
    }
}
