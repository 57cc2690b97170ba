package com.lansabex.emm.sdk.core.local.info;

/**
 * The EMM client's server information (JSON) received over the client service.
 */
public class EMMInfo {
    private static String emmInfo;

    public static void setEMMInfo(String info) {
        emmInfo = info;
    }

    public static String getEMMInfo() {
        return emmInfo;
    }
}
