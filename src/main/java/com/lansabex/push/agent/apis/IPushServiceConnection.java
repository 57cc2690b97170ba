/*
 * Listener that PushService notifies when its binding to the push service connects, handing over
 * the typed interface, or disconnects.
 */
package com.lansabex.push.agent.apis;

import android.content.ComponentName;

import com.lansabex.push.agent.ipc.IPushService;

public abstract class IPushServiceConnection {
    public abstract void onServiceConnected(ComponentName componentName, IPushService iService);

    public abstract void onServiceDisconnected(ComponentName componentName);
}
