/*
 * Turns a screen-lock status broadcast into a Message for the provider's handler. It listens for
 * the same client-event action as LogonStatusReceiver but reads the screen-lock extra, so an
 * intent carrying only the logon extra is ignored here. Status 11 becomes message 5, 10 becomes 6
 * and 13 becomes 3; any other status is still sent with the default what of 0.
 */
package app.clientservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import app.event.LogonStatusExtra;

import com.lansabex.emm.client.ui.service.ClientServiceProvider;

public final class ScreenLockStatusReceiver extends BroadcastReceiver {

    public final ClientServiceProvider provider;
    public ScreenLockStatusReceiver(ClientServiceProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null &&
                "com.lansabex.emm.client.INTENT_CLIENT_EVENT".equals(intent.getAction())) {
            LogonStatusExtra statusExtra = (LogonStatusExtra) intent.getParcelableExtra("com.lansabex.emm.client.INTENT.EXTRA_SCREENLOCK_STATUS_CHANGED");
            if (statusExtra != null) {
                ClientServiceProvider provider = this.provider;
                Message msg = provider.binder.obtainMessage();
                int serviceType = statusExtra.status;
                if (11 == serviceType) {
                    msg.what = 5;
                } else if (10 == serviceType) {
                    msg.what = 6;
                } else if (13 == serviceType) {
                    msg.what = 3;
                }

                provider.binder.sendMessage(msg);
            }
        }
    }
}
