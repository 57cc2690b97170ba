package com.lansabex.emm.sdk.core.apis.policy;

/**
 * Defines MDM Policy keys
 */
public final class MDMPolicyKeys {

    /**
     * Camera policy key
     */
    public static final String KEY_MDM_Camera = "Camera";
    /**
     * Default value of the camera policy key
     */
    public static final String DEF_MDM_Camera = "Allow";

    /**
     * Gps policy key
     */
    public static final String KEY_MDM_Gps = "Gps";
    /**
     * Default value of Gps policy key
     */
    public static final String DEF_MDM_Gps = "Allow";
}
