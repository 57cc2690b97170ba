package main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lansabex.emm.client.ui.SplashActivity;

/**
 * SplashActivity's local receivers. Kind 1 is registered for the agent's INITIALIZED event and then
 * routes to the next screen.
 */
public final class SplashReceiver extends BroadcastReceiver {

    public final SplashActivity activity;

    public final int kind;

    public SplashReceiver(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (1 == kind && "com.lansabex.emm.emmagent.intent.action.INITIALIZED".equals(intent.getAction())) {
            SplashActivity.moveToNextScreen(activity);
        }
    }
}
