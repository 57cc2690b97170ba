package com.lansabex.emm.sdk.provisioning.internal.util;

import android.util.Base64;

/**
 * Keys of the local provisioning rows.
 */
public class ProvisioningMethods {

    /**
     * A new row key as {saveTime, key}: saveTime is the current time in milliseconds, and key is
     * the one SQLiteManager.getDBKey derives again from the stored saveTime (Base64 of Android id
     * followed by saveTime, cut to 32 characters).
     */
    public static String[] getKey(String androidId) {
        String saveTime = String.valueOf(System.currentTimeMillis());
        String key = Base64.encodeToString((androidId + saveTime).getBytes(), Base64.DEFAULT);
        if (key.length() > 32) {
            key = key.substring(0, 32);
        }
        return new String[]{saveTime, key};
    }
}
