package com.lansabex.emm.client;

import android.app.Application;

import app.util.AppContextHolder;

/**
 * The client's Application (AndroidManifest.xml, application android:name). Every store, registry
 * and request reads the process context from AppContextHolder, so it is set here before any screen,
 * service or receiver starts.
 */
public class EMMClient extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.appContext = getApplicationContext();
        AppContextHolder.context = getApplicationContext();
    }
}
