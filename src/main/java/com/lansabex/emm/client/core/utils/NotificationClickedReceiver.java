/*
 * Handles a notification-click broadcast by logging it and then cancelling the notification whose
 * id arrives in the intent extra.
 */
package com.lansabex.emm.client.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger2;

import app.util.NotificationHelper;

public class NotificationClickedReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger2.info(NotificationClickedReceiver.class, true, "NotificationClickedReceiver, onReceive");
        // Without that extra the id defaults to 1, so notification 1 is cancelled.
        int cid = intent.getIntExtra("com.lansabex.emm.client.intent.extra.CLOSE_NOTIFICATION_ID", 1);
        NotificationHelper.instance.cancelNotification(cid);
    }
}
