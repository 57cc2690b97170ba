package com.lansabex.emm.client;

import android.app.Application;
import android.util.Log;

import agent.EmmAgentBase;
import app.connection.ServiceConnectionManager;
import app.registry.ManagerRegistry;
import app.util.AppContextHolder;
import logging.Logger2;
import receiver.ServiceReceiver;

/**
 * The client's Application (AndroidManifest.xml, application android:name). Every store, registry
 * and request reads the process context from AppContextHolder, so it is set here before any screen,
 * service or receiver starts. It then starts the client's initialization: the agent is bound through
 * the connection manager's callback, which stays the shared connection of later binds (an agent installed
 * after this start is bound by them), and the push service is started; the connection manager tells its
 * listeners (this application, type 0, and a waiting ClientEventService) when both are connected.
 */
public class EMMClient extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.appContext = getApplicationContext();
        AppContextHolder.context = getApplicationContext();

        ServiceConnectionManager connectionManager = (ServiceConnectionManager) ManagerRegistry.getServiceConnectionManager();
        connectionManager.listeners.put(hashCode(), new ServiceReceiver(this, 0));
        try {
            EmmAgentBase.serviceConnection = connectionManager.clientInitTask;
            ManagerRegistry.getAgentManager().bindService();
        } catch (Exception e) {
            Logger2.error(EMMClient.class, false, "onCreate", Log.getStackTraceString(e));
        }
        try {
            connectionManager.initPushService(connectionManager.pushTask);
        } catch (Exception e) {
            Logger2.error(EMMClient.class, false, "onCreate", Log.getStackTraceString(e));
        }
    }
}
