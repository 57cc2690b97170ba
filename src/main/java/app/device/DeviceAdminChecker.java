package app.device;

import android.text.TextUtils;

import app.registry.ManagerRegistry;

/**
 * Whether this client takes its push from the public service (FCM) rather than from the EMM push
 * agent. Provisioning hands over the push config, the FCM sender id, when the server offers public
 * push; until it is set in this process it is read from the stored provision data. With a sender
 * id the client registers an FCM token and needs no push agent.
 */
public final class DeviceAdminChecker {

    private static final DeviceAdminChecker instance = new DeviceAdminChecker();
    static String pushConfig;
    static String userId;

    public static DeviceAdminChecker getInstance() {
        return instance;
    }

    public static void setPushConfig(String config) {
        pushConfig = config;
    }

    /** The FCM sender id, or null when the client uses the EMM push agent. */
    public static String getAdminPackageName() {
        if (TextUtils.isEmpty(pushConfig)) {
            pushConfig = ManagerRegistry.getAccountStore().getProvision().getPushConfig();
        }
        return TextUtils.isEmpty(pushConfig) ? null : pushConfig;
    }

    public static boolean isPushConfigured() {
        return getAdminPackageName() != null;
    }

    /** With public push the EMM push agent is not used (the about screen hides its version). */
    public static boolean isPushDisabled() {
        return isPushConfigured();
    }

    public static boolean isAvailable() {
        return isPushConfigured();
    }

    public static boolean isDeviceAdminActive() {
        return isPushConfigured();
    }

    /** The signed-in user the stores last reported. */
    public static void setUserId(String id) {
        userId = id;
    }
}
