/*
 * Processes messages for a ClientEventService held through a weak reference; once the service has
 * been collected, messages are dropped without a log. Message 1 registers the device for push
 * messages when the signed-in account has a non-empty user id. Message 3 replays the intents
 * collected in OtcMessageDispatcher.pendingListeners and then empties that list. Other codes are
 * only logged.
 */
package app.clientservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.device.DeviceAdminChecker;
import logging.Logger2;
import model.ServerSettings;
import app.otc.OtcMessageDispatcher;
import app.registry.ManagerRegistry;
import app.registry.ServiceProviderFactory;
import app.registry.SharedInstanceCache;

import com.lansabex.emm.client.ui.service.ClientEventService;

import unnamed.DeviceIdentity;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ServiceEventHandler extends Handler {

    /**
     * Weak, so this handler does not keep the service alive.
     */
    public final WeakReference serviceRef;

    public ServiceEventHandler(ClientEventService serviceRef) {
        this.serviceRef = new WeakReference<>(serviceRef);

    }

    @Override
    public final void handleMessage(Message paramMessage) {
        ClientEventService clientEventService = (ClientEventService) this.serviceRef.get();
        if (clientEventService != null) {
            String description = String.valueOf(paramMessage);
            Logger2.debug(ServiceEventHandler.class, false, "handleMessage", "Msg : " + description + " is handled!");

            int i = paramMessage.what;
            if (i != 1) {
                if (i == 3) {
                    // Replay the intents queued while the service was not ready
                    Logger2.debug(ClientEventService.class, false, "handleAllPendingIntent",
                            "Start to handle all pending intent.");
                    CopyOnWriteArrayList pendingIntents = OtcMessageDispatcher.pendingListeners;
                    // The list is a CopyOnWriteArrayList, so the loop walks a snapshot and
                    // handlePendingIntent may change the list without breaking the iteration.
                    // Clearing afterwards keeps the same intents from being replayed on the next
                    // message 3.
                    if (pendingIntents != null && !pendingIntents.isEmpty()) {
                        for (Intent intent : (CopyOnWriteArrayList<Intent>) pendingIntents) {
                            clientEventService.handlePendingIntent(intent);
                        }
                        OtcMessageDispatcher.pendingListeners.clear();
                    }
                }
            } else {
                // Register this device for push messages
                String tag;
                // Push registration needs an account manager with authentication and a non-empty
                // user id. If any of these is missing, only the reason is logged below.
                if (ManagerRegistry.getAccountManager() != null
                        && ManagerRegistry.getAccountManager().getAuthentication() != null) {
                    String userId = ManagerRegistry.getAccountManager().getAuthentication().getUserId();
                    if (userId != null && !userId.isEmpty()) {
                        ServerSettings serverSettings = new ServerSettings();

                        ManagerRegistry.getDeviceAdminChecker();

                        // When the device-admin check reports availability, the token comes from
                        // the shared cache; otherwise the token is not assigned and the settings
                        // are marked disabled.
                        if (DeviceAdminChecker.isAvailable()) {
                            serverSettings.token = SharedInstanceCache.getSharedInstance().getString("GCM_TOKEN");

                        } else {
                            serverSettings.enabled = false;
                        }

                        // The device identity becomes the name and the tenant id from the shared
                        // cache the url of the push settings.
                        serverSettings.name = DeviceIdentity.get();
                        serverSettings.url = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
                        ServiceProviderFactory.getServiceProvider().registerPush(serverSettings,
                                ManagerRegistry.getConfigLoader().getProfile());
                        // Returning here skips the error log shared by the failure paths.
                        return;
                    }
                    tag = "UserId is null or empty";
                } else {
                    tag = "AuthenticationInfo is null";
                }
                Logger2.error(ClientEventService.class, false, "registerPush", tag);
            }
        }

    }
}
