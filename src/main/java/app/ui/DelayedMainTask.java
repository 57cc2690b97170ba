/*
 * Runnable that carries out one deferred step for a MainHandler, chosen by type: 0 sends a push
 * registration built by the handler's createPushRequest, 1 posts a type 2 task after 500 ms, and
 * any other value requests the gate-out OTC send.
 */
package app.ui;

import android.os.Handler;

import com.lansabex.emm.client.ui.authentication.CallbackDispatcher;

import app.auth.AppLogger;
import app.auth.GateOutOtcSender;
import app.registry.ManagerRegistry;
import app.registry.ServiceProviderFactory;
import model.ServerSettings;

public final class DelayedMainTask implements Runnable {

    public final MainHandler owner;
    public final int type;

    public DelayedMainTask(MainHandler owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void run() {

        switch (type) {
            case 0:

                final ServerSettings pushRequest = owner.createPushRequest();

                ServiceProviderFactory.getServiceProvider().registerPush(pushRequest, ManagerRegistry.getConfigLoader().getDeviceInfo());
                break;
            case 1:
                // new Handler() binds to the current thread's looper, so when this task runs
                // through runOnUiThread the delayed type 2 task also runs on the main thread.
                new Handler().postDelayed(new DelayedMainTask(owner, 2), 500L);
                break;
            default:
                try {
                    AppLogger.log(MainHandler.class, "MESSAGE_LOGIN_COMPLETE", "Just before requestGateOutOTCSend is called.");
                    GateOutOtcSender.sendOtc(true, new CallbackDispatcher(2, owner), MainHandler.class);
                    AppLogger.log(MainHandler.class, "MESSAGE_LOGIN_COMPLETE", "requestGateOutOTCSend is called.");
                } catch (Exception e) {
                    // Exceptions from the OTC request are logged and not rethrown.
                    AppLogger.log(MainHandler.class, "MESSAGE_LOGIN_COMPLETE", "requestGateOutOTCSend failed: " + e);
                }

                break;
        }
    }
}
