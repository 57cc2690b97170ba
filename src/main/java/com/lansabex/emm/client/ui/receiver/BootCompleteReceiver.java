/*
 * Reacts to device boot by showing a terms-update notification when a shared flag says consent is
 * still needed.
 */
package com.lansabex.emm.client.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger2;

import app.registry.SharedInstanceCache;

import app.util.NotificationHelper;

/**
 * 단말 기동 완료 Event에 응답하는 receiver
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    /**
     * A null intent is logged and ignored. Any action other than BOOT_COMPLETED, or a false
     * NEED_TO_CONSENT_TERMS_AND_POLICIES flag, leads to no action.
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {

        if (null == intent) {
            Logger2.warning(BootCompleteReceiver.class, false, "onReceive", "Intent is null");
            return;
        }

        final String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            if (SharedInstanceCache.getSharedInstance().getBoolean("NEED_TO_CONSENT_TERMS_AND_POLICIES")) {
                Logger2.info(BootCompleteReceiver.class, false, "onReceive", Intent.ACTION_BOOT_COMPLETED + " is received. Show the terms and policies.");
                NotificationHelper.instance.showUpdateTermsNotification();
            }
        }
    }
}
