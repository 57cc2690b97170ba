/*
 * Started service that routes each incoming push intent by its action and then returns
 * START_NOT_STICKY. The registrar's received action goes straight to authenticationHandler. The
 * push-event action is split by its result code: 8 goes to the handler, or clears the pending OTC
 * when there is none. 5 is processed on the handler's ClientEventService, or its payload goes to
 * OtcMessageDispatcher when there is no handler. Every other code is ignored. onDestroy cancels
 * the HTTP requests tracked under OtcMessageDispatcher's five request keys.
 */
package app.otc;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.lansabex.emm.client.ui.authentication.CallbackDispatcher;
import com.lansabex.emm.client.ui.service.ClientEventService;

import logging.Logger2;
import app.http.HttpRequestHelper;
import app.push.PushRegistrar;
import app.registry.ManagerRegistry;
import app.util.NotificationHelper;

public class PushEventService extends Service {
    /**
     * A null handler changes the outcome of every branch: the received action is dropped, code 8
     * clears the pending OTC and code 5 dispatches the payload directly.
     */
    public CallbackDispatcher authenticationHandler;

    public final void handleIntent(Intent intent) {
        // A null intent is logged and ignored; an intent with no action is ignored without a log.
        if (intent == null) {
            Logger2.warn(PushEventService.class, "Intent is null.");
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            return;
        }

        Logger2.debug(PushEventService.class, true, "Action : ".concat(action));
        ((PushRegistrar) ManagerRegistry.getPushRegistrar()).getClass();
        String receivedAction = PushRegistrar.receivedAction;
        CallbackDispatcher handler;

        // An intent carrying the registrar's action needs a handler; without one it is dropped.
        if (receivedAction.equals(action)) {
            handler = authenticationHandler;
            if (handler == null) {
                return;
            }
        } else {
            if (!"com.lansabex.emm.client.INTENT_PUSH_EVENT".equals(action)) {
                return;
            }

            // A missing result-code extra defaults to 1, which matches neither 5 nor 8, so such an
            // intent is ignored.
            int resultCode = intent.getIntExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_CODE", 1);
            Logger2.debug(PushEventService.class, true, "Push Event Code : " + resultCode);

            if (8 != resultCode) {
                if (5 == resultCode) {
                    // The payload is read before the handler check so that it can still be
                    // dispatched when no handler is set.
                    String mobileOtcData = intent.getStringExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_DATA");
                    handler = authenticationHandler;
                    if (handler != null) {
                        // The handler's target is assumed to be a ClientEventService; any other
                        // type throws ClassCastException here.
                        ClientEventService service = (ClientEventService) handler.target;
                        String intentAction = intent.getAction();

                        Logger2.trace(ClientEventService.class, false, "mPushEventListener - onReceivedData", "Action : " + intentAction);

                        try {
                            // On API 26 and above the work runs as a foreground service under
                            // notification id 100. The finally block removes that notification
                            // even if the work throws.
                            if (Build.VERSION.SDK_INT >= 26) {
                                service.startForeground(100, NotificationHelper.instance.buildProcessingNotification());
                            }

                            ((PushRegistrar) ManagerRegistry.getPushRegistrar()).getClass();
                            // Registrar-action intents with a null or empty CERT extra
                            // reinitialise the service; all other intents are queued with
                            // addPendingIntent.
                            if (receivedAction.equals(intent.getAction())) {
                                String cert = intent.getStringExtra("CERT");
                                if (cert == null || cert.isEmpty()) {
                                    ClientEventService.initClientEventService(service);
                                }
                            } else {
                                service.addPendingIntent(intent);
                            }
                        } finally {
                            if (Build.VERSION.SDK_INT >= 26) {
                                service.stopForeground(true);
                            }
                        }

                        return;
                    }
                    // With no handler, the OTC payload goes to the dispatcher with a null second
                    // argument.
                    OtcMessageDispatcher.dispatchOtcMessage(mobileOtcData, null);
                }
                return;
            }

            // Code 8 with a handler falls through to handlePushCommand below; without a handler
            // the pending OTC is cleared.
            handler = authenticationHandler;
            if (handler == null) {
                String resultData = intent.getStringExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_DATA");
                if (resultData != null
                        && resultData.startsWith("EMM:")
                        && resultData.length() > 4) {
                    resultData.substring(4);
                }
                OtcMessageDispatcher.clearPendingOtc();
                return;
            }
        }

        // Reached only with a non-null handler, either from the registrar action or from result
        // code 8.
        handler.handlePushCommand(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        // Each request key is cancelled separately, covering the main, report, info, profile and
        // cancel requests.
        HttpRequestHelper.cancel(OtcMessageDispatcher.requestKey);
        HttpRequestHelper.cancel(OtcMessageDispatcher.reportRequestKey);
        HttpRequestHelper.cancel(OtcMessageDispatcher.infoRequestKey);
        HttpRequestHelper.cancel(OtcMessageDispatcher.profileRequestKey);
        HttpRequestHelper.cancel(OtcMessageDispatcher.cancelRequestKey);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_NOT_STICKY tells Android not to recreate the service after it is killed unless new
        // intents are pending.
        return Service.START_NOT_STICKY;
    }
}
