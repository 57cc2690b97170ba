/*
 * Relays push messages arriving with the registrar's action to ClientEventService, except a
 * certificate-revoked signal. The CERT extra decides the path: CERT_REVOKED stops push handling
 * and posts a notification when no agent is installed. Any other value, including null, is
 * forwarded with the same action.
 */
package com.lansabex.emm.client.ui.receiver;

import agent.EmmPolicyCache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.push.PushRegistrar;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.service.ClientEventService;

import app.util.NotificationHelper;

import logging.Logger2;

import app.registry.ManagerRegistry;

import app.service.ServiceLauncher;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Intents without extras are ignored, since the CERT value is read from them.
        if (intent != null &&
                PushRegistrar.receivedAction.equals(intent.getAction()) &&
                null != intent.getExtras()) {
            String extra = intent.getExtras().getString("CERT");
            Logger2.debug(PushReceiver.class, false, "onReceive", "Extra : " + extra);

            if ("CERT_REVOKED".equals(extra)) {
                Logger2.info("PushReceiver, certificate revoked, skip registering push");
                // The notification is shown only when the agent is absent; in both cases the
                // revoked value is not forwarded.
                if (!(((EmmPolicyCache) ManagerRegistry.getAgentManager()).isAgentInstalled())) {
                    NotificationHelper.instance
                            .postNotification(context.getString(R.string.alert_dialog_close_service_error_title),
                                    context.getString(R.string.configuration_adcs_revoked),
                                    300, null, null, null,
                                    "EMM Client");
                }
                return;
            }

            Intent messageIntent = new Intent(context, ClientEventService.class);
            messageIntent.putExtra("CERT", extra);
            messageIntent.setAction(PushRegistrar.receivedAction);

            // From Android 8 background service starts are restricted, so ServiceLauncher starts
            // the service in the foreground there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceLauncher.startServiceInForeground(context, messageIntent);
            } else {
                context.startService(messageIntent);
            }
        }
    }
}
