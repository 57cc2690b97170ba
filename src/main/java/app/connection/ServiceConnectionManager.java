/*
 * Tracks whether the agent and push connections are up and, once both are, runs client
 * initialization and passes its result to every registered listener. checkConnection is the gate:
 * it calls initEmmClient only when agentConnected and pushConnected are both true, and
 * initEmmClient is skipped on later calls once clientInitialized is set. initEmmClient validates
 * client data, sets clientInitialized and hands result code 0 (or -1) to notifyClientInitResult.
 * That method walks the listeners array and, depending on the listener's serviceType, either sends
 * a local broadcast carrying the code or starts the client event service inside a temporary
 * foreground notification. initPushService either starts the push service or, when no group or
 * user id is stored, marks push as connected so the gate can open.
 */
package app.connection;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.lansabex.emm.client.EMMClient;
import com.lansabex.emm.client.ui.service.ClientEventService;

import agent.AgentBinder;
import app.bind.ConnectionHandler;
import app.registry.ManagerRegistry;
import app.registry.ServiceProviderFactory;
import app.storage.ClientDataValidator;
import app.support2.MultiCallbackHandler;
import app.util.NotificationHelper;
import broadcast.LocalBroadcaster;
import listener.ConnectionListener;
import listener.ListenerBase;
import logging.Logger2;
import messaging.MessageHandler;
import receiver.ServiceReceiver;

public final class ServiceConnectionManager implements ConnectionListener, ConnectionHandler, AgentBinder {

    /**
     * Keyed by an int id. removeListener uses a context's hashCode as the key, and
     * notifyClientInitResult casts every value to ServiceReceiver, so stored entries must be of
     * that type.
     */
    public final SparseArray<ListenerBase> listeners = new SparseArray<>();

    /**
     * Flag that indicates whether Agent is connected or not
     */
    public boolean agentConnected = false;

    /**
     * Flag that indicates whether Push is connected or not
     */
    public boolean pushConnected = true;

    /**
     * Flag that indicates whether Client service initialization is finished or not
     */
    public boolean clientInitialized = false;

    /**
     * The bound state is the agent flag alone; the push flag plays no part in it.
     */
    @Override
    public boolean isBound() {
        return agentConnected;
    }

    public final MultiCallbackHandler pushTask = new MultiCallbackHandler(25, this);
    public final MessageHandler clientInitTask = new MessageHandler(22, this);

    static {
        new ServiceConnectionManager();
    }

    public void removeListener(Context context) {

        // A null context is ignored. Removal looks up the context's hashCode, so only an entry
        // stored under that key is dropped, and an absent key leaves the array unchanged.
        if (context != null) {
            int contextHash = context.hashCode();
            if (listeners.get(contextHash) != null) {
                listeners.remove(contextHash);
            }
        }
    }

    /**
     * Static gate that takes the manager to check. Each missing connection logs an error and
     * returns, so it must be called again after the flag changes; for example, agent true and push
     * false stops at the push check.
     */
    public static void checkConnection(ServiceConnectionManager receiver) {
        if (!receiver.agentConnected) {
            Logger2.error(ServiceConnectionManager.class, false, "checkConnection",
                    "Agent service is not connected.");
            return;
        }

        if (!receiver.pushConnected) {
            Logger2.error(ServiceConnectionManager.class, false, "checkConnection",
                    "Push service is not connected.");
            return;
        }

        Logger2.info(ServiceConnectionManager.class, false, "checkConnection",
                "All service is connected.");
        // Repeated calls end in initEmmClient's clientInitialized check, which returns without
        // notifying anyone again.
        receiver.initEmmClient();
    }

    public void initEmmClient() {

        if (clientInitialized) {
            Logger2.info(ServiceConnectionManager.class, false, "initEmmClient",
                    "Already finished to Client service initialization.");
            return;
        }

        Logger2.info(ServiceConnectionManager.class, false, "initEmmClient",
                "Start to Initialize Client service.");

        try {
            try {
                // The registry's shared validator is created lazily under the ManagerRegistry
                // class lock, so concurrent callers that use this lock create at most one.
                synchronized (ManagerRegistry.class) {
                    if (ManagerRegistry.clientDataValidator == null) {
                        ManagerRegistry.clientDataValidator = new ClientDataValidator();
                    }
                }
                // Any exception from validation is only logged by the inner catch, so
                // initialization still counts as finished and listeners receive 0.
                ClientDataValidator.validateClientData();
            } catch (Exception e) {
                Logger2.error(ServiceConnectionManager.class, false, "initEmmClient",
                        Log.getStackTraceString(e));
            }
            // Set before notification, so this instance stays marked initialized even if a
            // listener throws and the outer catch then reports -1.
            clientInitialized = true;
            notifyClientInitResult(0);
            Logger2.info(ServiceConnectionManager.class, false, "initEmmClient",
                    "Initialize Client is completed.");
        } catch (Exception e) {
            Logger2.error(ServiceConnectionManager.class, false, "initEmmClient",
                    Log.getStackTraceString(e));
            // Reached only when something after the inner block throws, such as a listener during
            // notification; every listener is then walked again with -1, including those already
            // given 0.
            notifyClientInitResult(-1);
        }
    }

    /**
     * Push registration needs both the group id and the user id. If either is null or empty
     * (TextUtils.isEmpty covers both), registration is skipped and pushConnected is set true so
     * checkConnection can proceed.
     */
    public void initPushService(final MultiCallbackHandler handler) {

        final String cgId = ManagerRegistry.getAccountStore().getGroupId();
        final String reqId = ManagerRegistry.getAccountStore().getUser().getId();

        if (!TextUtils.isEmpty(reqId) && !TextUtils.isEmpty(cgId)) {
            // A failure to start the push service is only logged; pushConnected is not touched
            // here and keeps its current value.
            try {
                // Start to register Push serviec.
                ServiceProviderFactory.getServiceProvider().startPushService(handler);
            } catch (Exception e) {
                Logger2.error(ServiceConnectionManager.class, false, "initPushService",
                        Log.getStackTraceString(e));
            }
        } else {
            // 등록정보가 없다면 다음단계로 진행한다.
            pushConnected = true;
        }
    }

    /**
     * Iterates by index; keyAt followed by get returns the entry at that index. A listener with
     * serviceType 0 must hold an EMMClient context and any other type a ClientEventService
     * context, or the casts below throw.
     */
    public void notifyClientInitResult(int resultCode) {
        for (int i = 0; i < listeners.size(); i++) {
            int id = listeners.keyAt(i);
            ListenerBase listenerBase = listeners.get(id);
            if (listenerBase != null) {
                ServiceReceiver listener = (ServiceReceiver) listenerBase;
                switch (listener.serviceType) {
                    case 0: {
                        // On result 0 the registry's manager is marked initialized before the
                        // broadcast goes out.
                        if (resultCode == 0) {
                            ((ServiceConnectionManager) ManagerRegistry.getServiceConnectionManager()).clientInitialized = true;
                        }
                        EMMClient client = (EMMClient) listener.context;
                        Intent intent = new Intent("com.lansabex.emm.client.INTENT_CLIENT_INIT_FINISHED");
                        // The result travels as an int extra: 0 on success, -1 from the outer
                        // catch in initEmmClient.
                        intent.putExtra("com.lansabex.emm.client.INTENT_EXTRA_CLIENT_INIT_RESULT_CODE", resultCode);
                        LocalBroadcaster.getInstance(client.getApplicationContext()).sendBroadcast(intent);
                        break;
                    }
                    default: {
                        try {
                            // From API 26 the service is put in the foreground with notification
                            // id 100 while it works; the finally block removes that state and its
                            // notification even if initialization throws.
                            if (Build.VERSION.SDK_INT >= 26) {
                                ((ClientEventService) listener.context).
                                        startForeground(100,
                                                NotificationHelper.instance.buildProcessingNotification());
                            }

                            Logger2.info(ClientEventService.class, false, "mClientInitListener - onResponse", "ResultCode :" + resultCode);

                            // The service is initialized only for result 0 and only if the
                            // registry's manager reports clientInitialized; for -1 it just goes
                            // through the foreground start and stop.
                            if (resultCode == 0 &&
                                    ((ServiceConnectionManager) ManagerRegistry.getServiceConnectionManager()).clientInitialized) {
                                ClientEventService.initClientEventService((ClientEventService) listener.context);
                            }
                        } finally {
                            if (Build.VERSION.SDK_INT >= 26) {
                                ((ClientEventService) listener.context).stopForeground(true);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }
}
