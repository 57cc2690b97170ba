package app.push3;

import android.content.ComponentName;

import com.lansabex.push.agent.apis.IPushServiceConnection;
import com.lansabex.push.agent.ipc.IPushService;

import logging.Logger2;

import app.callback2.ResultCallback;

/**
 * EMM Push service connection event callback handler
 */
public final class EmmPushServiceConnection extends IPushServiceConnection {

    /**
     * May be null. Both connection callbacks then skip logging and notification.
     */
    public final ResultCallback callback;

    /**
     * Constructor
     * @param callback callback container for EMM push service connection handling
     */
    public EmmPushServiceConnection(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Response EMM push service connect
     * @param iPushService - IPC for handling EMM Push. 
     */
    @Override
    public final void onServiceConnected(ComponentName componentName, IPushService iPushService) {
        // The IPC handle passed in is not kept; only the callback is notified.
        if (callback != null) {
            Logger2.info(EmmPushRegistrar.class, true, "EMM Push Service is Connected");
            callback.onFailure("Success");
        }
    }

    /**
     * Response EMM push service disconnect
     */
    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        if (callback != null) {
            Logger2.info(EmmPushRegistrar.class, true, "EMM Push Service is Disconnected");
            callback.onSuccess();
        }        
    }
}
