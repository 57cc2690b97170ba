package unnamed;

import app.registry.ManagerRegistry;

/**
 * The device id the EMM server gave this device at provisioning.
 */
public class DeviceIdentity {

    public static String get() {
        return ManagerRegistry.getAccountStore().getProvision().getDeviceId();
    }
}
