package license;

import com.lansabex.emm.sdk.core.local.license.EMMLicense;

import app.device.DeviceAdminChecker;

/**
 * The client's side of the licence from the provision data: it hands the key to EMMLicense.
 * Public push is on when provisioning handed over a push config (DeviceAdminChecker, the same
 * switch the Knox login checks); otherwise the push agent is needed.
 */
public final class EmmLicenseWrapper {
    public static void setLicenseKey(String licenseKey) {
        EMMLicense.setLicense(licenseKey);
    }

    public static boolean isPublicPushEnable() {
        return DeviceAdminChecker.isPushConfigured();
    }
}
