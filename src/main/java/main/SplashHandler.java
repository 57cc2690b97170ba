package main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lansabex.emm.client.ui.SplashActivity;

/**
 * SplashActivity's handler: message 256 (sent after the agent APK install returns) routes to the
 * next screen.
 */
public final class SplashHandler extends Handler {

    public final SplashActivity activity;

    public SplashHandler(SplashActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (256 == msg.what) {
            SplashActivity.moveToNextScreen(activity);
        }
    }
}
