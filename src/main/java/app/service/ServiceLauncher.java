/*
 * Starts a service as a foreground service through the given context, as a static helper with no
 * state.
 */
package app.service;

import android.content.Context;
import android.content.Intent;

/**
 * Simple service launcher class
 */
public abstract class ServiceLauncher {

    public static void startServiceInForeground(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

}
