package main;

import android.util.Log;

import app.registry.ManagerRegistry;
import logging.Logger2;

import com.lansabex.emm.client.ui.SplashActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

/**
 * SplashActivity's timers. Kind 0 runs after 1.2 s: without an installed agent, or with the agent
 * bound already, it routes to the next screen at once; otherwise it binds the agent, whose
 * INITIALIZED event routes on. Kind 1 runs after 10 s (only when the agent is installed) and routes
 * on when that event never came.
 */
public final class SplashTimer implements Runnable {

    public final SplashActivity activity;

    public final int kind;

    public SplashTimer(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.moveRequested) {
            return;
        }
        if (0 == kind && ManagerRegistry.getAgentManager().isAgentInstalled()) {
            try {
                BindManager.obtainManager();
            } catch (Exception notBound) {
                // obtainManager throws NotReadyBindFirst until the agent is bound.
                try {
                    ManagerRegistry.getAgentManager().bindService();
                    return;
                } catch (EMMAgentLibException e) {
                    Logger2.error(SplashTimer.class, false, "run", Log.getStackTraceString(e));
                }
            }
        }
        SplashActivity.moveToNextScreen(activity);
    }
}
