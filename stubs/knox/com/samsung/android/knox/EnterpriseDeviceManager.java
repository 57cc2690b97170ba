package com.samsung.android.knox;

/**
 * Stand-in for the Samsung Knox SDK's EnterpriseDeviceManager (a device API that no registry serves):
 * only the member the client calls. The stand-in device is a Samsung device with the Knox API present,
 * so it reports a Knox API level; a JDM model (no Knox API) would report -1.
 */
public class EnterpriseDeviceManager {

    /** Knox API level of this stand-in device. */
    private static final int KNOX_API_LEVEL = 33;

    public static int getAPILevel() {
        return KNOX_API_LEVEL;
    }
}
