package com.lansabex.emm.sdk.core.local.policy;

/**
 * The EMM policy (JSON) and FIPS mode received over the client service; EmmStartupHelper.initialize
 * makes the policy values readable.
 */
public class EMMPolicyPrivate {
    private static String policy;
    private static boolean fipsMode;

    public static void setPolicy(String json) {
        policy = json;
    }

    public static String getPolicy() {
        return policy;
    }

    public static void setFIPSMode(boolean mode) {
        fipsMode = mode;
    }

    public static boolean isFIPSMode() {
        return fipsMode;
    }
}
