package unnamed;

import app.registry.ManagerRegistry;

/**
 * The client id that came with this device's provisioning.
 */
public class ClientInfo {

    public static String getClientId() {
        return ManagerRegistry.getAccountStore().getProvision().getDeviceId();
    }
}
