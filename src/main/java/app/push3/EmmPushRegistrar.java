package app.push3;

import android.util.Log;

import app.push.PushRegistrar;

import com.lansabex.push.agent.apis.PushService;

import app.util.AppContextHolder;

import logging.Logger2;

import app.callback2.ActivationService;
import app.callback2.PushManager2;
import app.callback2.ResultCallback;

import settings.PushOptions;

import app.registry.ManagerRegistry;

import model.ServerSettings;

/**
 * Handler for EMM Push service initialization and registration
 */
public final class EmmPushRegistrar implements ActivationService {

    /**
     * Handle login event
     * @param settings server settings
     * @param options push options
     * @return true if registration is successful, false otherwise
     */
    @Override
    public final boolean register(ServerSettings settings, PushOptions options) {
        // login and sync set this flag to true before registering; update clears it first.
        final PushRegistrar updateStore = (PushRegistrar) ManagerRegistry.getPushRegistrar();
        updateStore.registered = true;
        return sync(settings, options, false);
    }

    /**
     * Handle logout event
     */
    @Override
    public final void logout() {
        final PushRegistrar updateStore = (PushRegistrar) ManagerRegistry.getPushRegistrar();
        updateStore.unregister();
    }

    /**
     * Query EMM push service connection
     * @return connection state
     */
    @Override
    public final boolean isInitialized() {
        final PushRegistrar updateStore = (PushRegistrar) ManagerRegistry.getPushRegistrar();
        boolean serviceConnected;
        // Any exception from the push service counts as not connected, so callers get false
        // instead of an exception.
        try {
            serviceConnected = PushService.getInstance().isServiceConnected();
        } catch (Exception e) {
            Logger2.exception(PushRegistrar.class, false, "isConnected", Log.getStackTraceString(e));
            serviceConnected = false;
        }
        return serviceConnected;
    }

    /**
     * Connect to EMM push service and assign callback container
     * @param callback object that wraps callback handling for push service connection
     */
    @Override
    public final void initialize(ResultCallback callback) {
        Logger2.info(EmmPushRegistrar.class, true, "Start to init EMM Push Service");
        // A bind is started only when not yet connected. Otherwise the callback is notified at
        // once and no new bind happens.
        if (!isInitialized()) {
            Logger2.info(EmmPushRegistrar.class, true, "Start to connect EMM Push Service");
            final PushManager2 updateStore = ManagerRegistry.getPushRegistrar();
            // The connection carries the callback, so the result arrives later through
            // onServiceConnected or onServiceDisconnected, not from this method.
            final EmmPushServiceConnection connection = new EmmPushServiceConnection(callback);
            try {
                // A bind failure is only logged, and the callback is then never invoked.
                PushService.getInstance().bindService(AppContextHolder.appContext, connection);
            } catch (Exception e) {
                Logger2.exception(PushRegistrar.class, false, "initPushService", Log.getStackTraceString(e));
            }
        } else {
            Logger2.info(EmmPushRegistrar.class, true, "EMM Push Service is already Connected");
            if (callback != null) {
                callback.onFailure("Success");
            }
        }
    }

    /**
     * Update push registration
     * @param settings push server settings
     * @param options push options
     * @return True if registration succeeded, false otherwise
     */
    @Override
    public final boolean registerPush(ServerSettings settings, PushOptions options) {
        final PushRegistrar updateStore = (PushRegistrar) ManagerRegistry.getPushRegistrar();
        // Cleared here, whereas login and sync set it to true before making the same register
        // call.
        updateStore.registered = false;
        return ((PushRegistrar) ManagerRegistry.getPushRegistrar()).register(settings, options);
    }

    /**
     * Force push registration
     * @param settings push server settings
     * @param options push options
     * @param force unused, placeholder
     * @return True if registration succeeded, false otherwise
     */
    @Override
    public final boolean sync(ServerSettings settings, PushOptions options, boolean force) {
        Logger2.info(EmmPushRegistrar.class, true, "Start to register EMM Push.");
        final PushRegistrar updateStore = (PushRegistrar) ManagerRegistry.getPushRegistrar();
        updateStore.registered = true;
        return ((PushRegistrar) ManagerRegistry.getPushRegistrar()).register(settings, options);
    }
}
