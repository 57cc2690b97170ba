/*
 * Turns a logon-status broadcast into a Message for the provider's handler. Only intents with the
 * client-event action and a logon-status extra are acted on. Status 101 becomes message 2, 100
 * becomes 1 and 102 becomes 3. Any other status still sends the message, with the what value
 * obtainMessage leaves, which is 0.
 */
package app.clientservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import app.event.LogonStatusExtra;

import com.lansabex.emm.client.ui.service.ClientServiceProvider;

public final class LogonStatusReceiver extends BroadcastReceiver {

    public final ClientServiceProvider provider;
    public LogonStatusReceiver(ClientServiceProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && "com.lansabex.emm.client.INTENT_CLIENT_EVENT".equals(intent.getAction())) {
            LogonStatusExtra statusExtra = (LogonStatusExtra) intent.getParcelableExtra("com.lansabex.emm.client.INTENT.EXTRA_LOGON_STATUS_CHANGED");
            if (statusExtra != null) {
                Message msg;
                ClientServiceProvider provider = this.provider;
                msg = provider.binder.obtainMessage();
                int serviceType;
                serviceType = statusExtra.status;

                if (101 == serviceType) {
                    msg.what = 2;
                } else if (100 == serviceType) {
                    msg.what = 1;
                } else if (102 == serviceType) {
                    msg.what = 3;
                }

                provider.binder.sendMessage(msg);
            }
        }

    }
}
