/*
 * Binding callback created by PushRegistrar.initPushService that keeps the registrar and the
 * settings used for the bind. A connect only logs. A disconnect calls register again with the same
 * settings, which rebinds through initPushService while the service is unavailable.
 */
package app.push;

import android.content.ComponentName;

import com.lansabex.push.agent.apis.IPushServiceConnection;
import com.lansabex.push.agent.ipc.IPushService;

import logging.Logger2;

import model.ServerSettings;

import settings.PushOptions;

public final class PushServiceConnection extends IPushServiceConnection {
    public final PushRegistrar registrar;
    public final ServerSettings config;
    public final PushOptions listener;

    public PushServiceConnection(PushRegistrar registrar, ServerSettings config, PushOptions listener) {
        this.registrar = registrar;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IPushService service) {
        // Connecting does not start registration; a later register call performs it.
        Logger2.debug(PushRegistrar.class, false, "initPushService - onServiceConnected", "initPushService, onServiceConnected");

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger2.debug(PushRegistrar.class, false, "initPushService - onServiceDisconnected", "initPushService, onServiceDisconnected");

        // retry push registration
        registrar.register(config, listener);
    }
}
