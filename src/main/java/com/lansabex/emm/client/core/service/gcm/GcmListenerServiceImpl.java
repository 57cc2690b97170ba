/*
 * Receives Firebase Cloud Messaging callbacks and passes them on inside the app as intents.
 * onMessageReceived turns each data message into a result code and a string, and sendPushEvent
 * delivers them as a push-event intent started as a service in this app's package. A new token is
 * forwarded to GcmRegistrationService, but only when the agent manager reports EMM enrollment. The
 * deleted-messages, message-sent and send-error callbacks only log.
 */
package com.lansabex.emm.client.core.service.gcm;

import agent.EmmAgentBase;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import app.service.ServiceLauncher;

import logging.Logger2;

import app.registry.ManagerRegistry;

import com.google.firebase.messaging.RemoteMessage;

import app.util.AppContextHolder;
import app.util.HashUtils;

public class GcmListenerServiceImpl extends FirebaseMessagingService {
    /**
     * setPackage keeps the intent from resolving to any other app. On API 26 and later the start
     * goes through ServiceLauncher.startServiceInForeground, because plain background service
     * starts are restricted there.
     */
    public static void sendPushEvent(int resultCode, String data) {
        Intent intent = new Intent("com.lansabex.emm.client.INTENT_PUSH_EVENT");
        intent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_CODE", resultCode);
        intent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_DATA", data);
        intent.setPackage(AppContextHolder.appContext.getPackageName());
        if (Build.VERSION.SDK_INT >= 26) {
            ServiceLauncher.startServiceInForeground(AppContextHolder.appContext, intent);
        } else {
            AppContextHolder.appContext.startService(intent);
        }
    }

    @Override
    public final void onDeletedMessages() {
        Logger2.info(GcmListenerServiceImpl.class, true, "onDeletedMessages");
    }

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        int i;
        // The cast requires the map returned by getData to be an ArrayMap; any other Map type
        // would throw ClassCastException here. A key that is absent yields null through
        // getOrDefault.
        ArrayMap data = (ArrayMap) message.getData();
        String str = (String) data.getOrDefault("EMM", null);
        String str2 = (String) data.getOrDefault("message", null);
        Class<GcmListenerServiceImpl> cls = GcmListenerServiceImpl.class;
        Logger2.verbose(cls, "onMessageReceived, RequestId : " + str + ", Message : " + str2);
        // A push carrying an EMM request id is forwarded with code 8, any other push with code 5
        if (str != null) {
            // Example: EMM "abc" with message "hi" forwards "EMM:abc" with code 8, and the message
            // text is dropped. Without an EMM key, the message value is forwarded as it is with
            // code 5, even when it is null.
            str2 = "EMM:" + str;
            i = 8;
        } else {
            i = 5;
        }
        sendPushEvent(i, str2);
    }

    @Override
    public final void onMessageSent(String msgId) {
        Logger2.info(GcmListenerServiceImpl.class, true, "onMessageSent");
    }

    @Override
    public final void onSendError(String msgId, Exception exception) {
        Logger2.info(GcmListenerServiceImpl.class, true, "onSendError");
    }

    @Override
    public final void onNewToken(String str) {
        Class<GcmListenerServiceImpl> cls = GcmListenerServiceImpl.class;
        // Only a hash of the token is logged, never the raw value. The empty-token case is only
        // warned about and still flows on to the enrollment check below.
        if (TextUtils.isEmpty(str)) {
            Logger2.warn(cls, false, "onNewToken", "Token is empty");
        } else {
            String str2 = HashUtils.hash(str);
            Logger2.debug(cls, false, "onNewToken", "Token hash : " + str2);
        }
        try {
            // ManagerRegistry.getAgentManager or isEmmEnrolled can throw EMMAgentLibException. In
            // that case the token is not forwarded and the stack trace is logged.
            if (((EmmAgentBase) ManagerRegistry.getAgentManager()).isEmmEnrolled()) {
                // The raw token goes in the extra, and on API 26 and later the service is started
                // in the foreground, matching the startForeground call in GcmRegistrationService.
                Intent intent = new Intent(this, (Class<?>) GcmRegistrationService.class);
                intent.putExtra("com.lansabex.emm.client.INTENT_EXTRA_PUSH_FCM_TOKEN_DATA", str);
                if (Build.VERSION.SDK_INT >= 26) {
                    ServiceLauncher.startServiceInForeground(this, intent);
                } else {
                    startService(intent);
                }
            } else {
                Logger2.info(cls, true, "EMM Agent is not enrolled.");
            }
        } catch (EMMAgentLibException e) {
            Logger2.error(cls, true, Log.getStackTraceString(e));
        }
    }
}
