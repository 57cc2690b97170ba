package com.lansabex.emm.sdk.core.apis.common;

import com.lansabex.emm.sdk.core.apis.sso.EMMSSO;

/**
 * Returns the EMM SDK version information.
 */

public class SDKInfo {
    /**
     * Returns the build date of the EMM SDK.
     *
     * @return EMM SDK Build date.
     */
    public static String getEMMSDKBuildDate() {
        return EMMSSO.substring("", 75);
    }

    /**
     * Returns the EMM SDK version.
     *
     * @return EMM SDK version.
     */
    public static String getEMMSDKVersion() {
        return EMMSSO.substring("", 23);
    }

}
