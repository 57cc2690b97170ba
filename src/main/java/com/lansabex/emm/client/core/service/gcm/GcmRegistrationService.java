/*
 * IntentService that runs registerGcm on its worker thread once for each intent delivered to it.
 * On API 26 and later it is promoted to the foreground for the length of that call. registerGcm
 * reads the license and user id from the account store and the device id from DeviceIdentity. When
 * all three are non-empty, it queues a MultiCallback built from this service, the user id and the
 * value 17 on BackgroundExecutor, so the actual registration runs after onHandleIntent has
 * returned. The intent's extras, including the FCM token, are not read here.
 */
package com.lansabex.emm.client.core.service.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.callbacks.MultiCallback;

import logging.Logger2;

import manager.BackgroundExecutor;
import app.registry.ManagerRegistry;

import unnamed.DeviceIdentity;

import app.util.NotificationHelper;

public class GcmRegistrationService extends IntentService {
    public final void registerGcm() {
        String license = ManagerRegistry.getAccountStore().getLicense();
        String deviceId = DeviceIdentity.get();
        String userIdFromEMMLogData = ManagerRegistry.getAccountStore().getUserData().getUserId();
        // TextUtils.isEmpty treats null and "" alike, so any one missing value ends the attempt
        // with only an info log.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(license) || TextUtils.isEmpty(userIdFromEMMLogData)) {
            Logger2.info(GcmRegistrationService.class, true, "DeviceId or EMM License or UserId is null or empty.");
            return;
        }
        if (!deviceId.isEmpty()) {
            try {
                // Only the queuing is guarded here. An exception thrown by execute, such as a
                // rejected task, is logged, while failures inside the callback happen later on the
                // executor's thread.
                BackgroundExecutor.getInstance().execute(new MultiCallback(this, userIdFromEMMLogData, 17));
                return;
            } catch (Exception e) {
                Logger2.error(GcmRegistrationService.class, true, Log.getStackTraceString(e));
                return;
            }
        }
        Logger2.error(GcmRegistrationService.class, true, "HandleIntent, DeviceID is null or empty, could not register GCM");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        Logger2.info(GcmRegistrationService.class, true, "HandleIntent");
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                // A service started through startForegroundService on API 26 and later must call
                // startForeground soon after, or the system stops it. The notification comes from
                // NotificationHelper with id 100.
                startForeground(100, NotificationHelper.instance.buildProcessingNotification());
            }
            registerGcm();
        } finally {
            // The finally block removes foreground status and its notification (the true argument)
            // even when registerGcm throws.
            if (Build.VERSION.SDK_INT >= 26) {
                stopForeground(true);
            }
        }
    }

    /**
     * The system creates services by reflection through this no-argument constructor. The name it
     * passes labels the IntentService worker thread.
     */
    public GcmRegistrationService() {
        super("GcmRegistrationService");
    }

    public GcmRegistrationService(String name) {
        super(name);
    }
}
