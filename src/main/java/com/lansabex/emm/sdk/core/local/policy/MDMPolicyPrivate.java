package com.lansabex.emm.sdk.core.local.policy;

/**
 * The device (MDM) policy as JSON, from the client service or the start intent; MdmPolicyStore
 * reads it.
 */
public class MDMPolicyPrivate {
    private static String mdmPolicy;

    public static void setMDMPolicy(String json) {
        mdmPolicy = json;
    }

    public static String getMDMPolicy() {
        return mdmPolicy;
    }
}
