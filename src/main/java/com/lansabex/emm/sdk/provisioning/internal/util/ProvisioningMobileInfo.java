package com.lansabex.emm.sdk.provisioning.internal.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Device facts sent with a provisioning request.
 */
public class ProvisioningMobileInfo {
    private final Context context;

    public ProvisioningMobileInfo(Context context) {
        this.context = context;
    }

    /**
     * The Wi-Fi MAC address (only readable before API 23), or null.
     */
    @SuppressWarnings("deprecation")
    public String getMacAddress() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }
}
