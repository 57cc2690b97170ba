package license;

import com.lansabex.emm.sdk.core.local.license.EMMLicense;

/**
 * The client's side of the licence from the provision data: it hands the key to EMMLicense and
 * answers from it. No licence, no public push.
 */
public final class EmmLicenseWrapper {
    public static void setLicenseKey(String licenseKey) {
        EMMLicense.setLicense(licenseKey);
    }

    public static boolean isPublicPushEnable() {
        return "true".equalsIgnoreCase(EMMLicense.getLicenseVal("PUBLIC_PUSH_ENABLED"));
    }
}
