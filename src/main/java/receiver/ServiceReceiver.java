package receiver;

import android.content.Context;

import listener.ListenerBase;

/**
 * Waits for the end of client initialization on behalf of a context: type 0 for the EMMClient
 * application, any other type for ClientEventService (see ServiceConnectionManager.notifyClientInitResult).
 */
public final class ServiceReceiver extends ListenerBase {
    public final Context context;
    public final int serviceType;

    public ServiceReceiver(Context context, int serviceType) {
        this.context = context;
        this.serviceType = serviceType;
    }
}
