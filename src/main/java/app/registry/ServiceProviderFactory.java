/*
 * Chooses the activation registrar from the current push setting. It uses key 17 with
 * GcmPushRegistrar when DeviceAdminChecker reports push configured, and key 16 with
 * EmmPushRegistrar otherwise. Each key keeps its own cached instance, so toggling the setting
 * reuses both instances until reset clears them.
 */
package app.registry;

import android.util.SparseArray;

import app.callback2.ActivationService;
import app.push3.EmmPushRegistrar;
import app.push3.GcmPushRegistrar;

public final class ServiceProviderFactory {
    public static final SparseArray serviceProviderCache = new SparseArray();
    private static final ServiceProviderFactory instance = new ServiceProviderFactory();

    public static ServiceProviderFactory getInstance() {
        return instance;
    }

    /**
     * Drops the cached providers, so the next getServiceProvider chooses again (after provisioning
     * is reset, push support may differ).
     */
    public void reset() {
        // Although reached through getInstance, this clears the static cache shared by every
        // caller.
        serviceProviderCache.clear();
    }

    public static ActivationService getServiceProvider() {
        int serviceType = 16;
        if (ManagerRegistry.getDeviceAdminChecker().isPushConfigured()) {
            serviceType = 17;
        }

        if (serviceProviderCache.get(serviceType) != null) {
            return (ActivationService) serviceProviderCache.get(serviceType);
        }

        ActivationService serviceProvider;

        switch (serviceType) {
            case 17:
                serviceProvider = new GcmPushRegistrar();
                break;
            default:
                serviceProvider = new EmmPushRegistrar();
                break;
        }

        serviceProviderCache.put(serviceType, serviceProvider);

        return serviceProvider;
    }
}
