package com.lansabex.emm.sdk.core.local.info;

/**
 * What the SDK knows of the EMM client it is paired with: the family seed, present only when the
 * managed app belongs to an app family (the client then encrypts the session and SSO data with it).
 */
public class EMMClientInfo {
    private static byte[] family;

    public static boolean hasFamily() {
        return family != null && family.length > 0;
    }

    public static byte[] getFamily() {
        return family;
    }
}
