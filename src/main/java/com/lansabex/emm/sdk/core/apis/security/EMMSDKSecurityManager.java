package com.lansabex.emm.sdk.core.apis.security;

import android.content.Context;

/**
 * Provides SDK security.
 */

public class EMMSDKSecurityManager {
    /**
     * Sets SDK security.
     *
     * @param context context
     * @return boolean result true:success, false:fail
     */
    public static boolean initialize(Context context) {
        return com.lansabex.emm.sdk.core.local.security.EMMSDKSecurityManager.initialize(context);
    }
}
