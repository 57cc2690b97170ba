/*
 * Provides a bindable client service that returns its ClientServiceStub only for the
 * EMMClientService action, and null for any other action or a null intent. On creation it enters
 * the foreground and registers two local-broadcast receivers through the application context;
 * onDestroy unregisters them the same way. Callback lists for apps and for services, along with
 * the handler object, are kept as fields.
 */
package com.lansabex.emm.client.ui.service;

import app.clientservice.ClientServiceHandler;
import app.clientservice.ClientServiceStub;
import app.clientservice.LogonStatusReceiver;
import app.clientservice.ScreenLockStatusReceiver;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.AppContextHolder;

import logging.Logger2;

import emm.client.request.ServiceRequest;

public class ClientServiceProvider extends Service {

    /**
     * The key is the fully qualified name of this class followed directly by that of
     * ServiceRequest.
     */
    public static final String CLIENT_SERVICE_KEY = ClientServiceProvider.class.getName() + ServiceRequest.class.getName();
    public static String cachedVersionName;
    public static String cachedPackageName;

    public final ClientServiceHandler binder = new ClientServiceHandler(this);
    public final RemoteCallbackList appCallbacks = new RemoteCallbackList();
    public final RemoteCallbackList serviceCallbacks = new RemoteCallbackList();
    public final ClientServiceStub messenger = new ClientServiceStub(this);

    public static int clientState = 0;
    public final ScreenLockStatusReceiver clientEventReceiver = new ScreenLockStatusReceiver(this);
    public final LogonStatusReceiver profileUpdateReceiver = new LogonStatusReceiver(this);

    public static void logCallerPackageName(ClientServiceProvider service, String method) {
        // Binder.getCallingUid gives the remote caller's uid only during an incoming binder call;
        // outside one it returns this process's own uid.
        String callerPkg = service.getPackageManager().getNameForUid(Binder.getCallingUid());
        Logger2.debug(ClientServiceProvider.class,false, "printLogCallerPackageName", (method + " is called, caller : " + callerPkg));
    }

    @Override
    public final IBinder onBind(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if ("com.lansabex.emm.EMMClientService".equals(action)) {
                return messenger;
            }
        }
        return null;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate() {
        startForeground(0, new Notification());

        // Both receivers listen for the same client-event action, so each such local broadcast
        // reaches both of them.
        IntentFilter filter = new IntentFilter("com.lansabex.emm.client.INTENT_CLIENT_EVENT");

        LocalBroadcastManager.getInstance(AppContextHolder.appContext).registerReceiver(this.clientEventReceiver, filter);

        filter = new IntentFilter("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
        LocalBroadcastManager.getInstance(AppContextHolder.appContext).registerReceiver(this.profileUpdateReceiver, filter);
    }

    @Override
    public final void onDestroy() {
        if (this.clientEventReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.appContext).unregisterReceiver(this.clientEventReceiver);
        }
        if (this.profileUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.appContext).unregisterReceiver(this.profileUpdateReceiver);
        }
    }
}
