/*
 * Handles messages on a Handler for a ClientServiceProvider and forwards them to remote callbacks.
 * Codes 1 to 7 are sent as plain codes to the provider's appCallbacks. Codes 101 and 102 first
 * notify HttpRequestHelper and then pass HTTP result fields from the message's data bundle to
 * serviceCallbacks. Any other code is ignored.
 */
package app.clientservice;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import app.http.HttpRequestHelper;
import logging.Logger2;
import com.lansabex.emm.client.ui.service.ClientServiceProvider;
import com.lansabex.emm.sdk.core.local.clientservice.IEMMClientServiceCallback;
import com.lansabex.emm.sdk.core.local.clientservice.IEMMClientServiceLocalCallback;

import java.lang.ref.WeakReference;

public final class ClientServiceHandler extends Handler {

    /**
     * A weak reference lets the provider be garbage collected while messages are still queued;
     * after that, handleMessage does nothing.
     */
    public final WeakReference<ClientServiceProvider> providerRef;

    public ClientServiceHandler(ClientServiceProvider provider) {
        this.providerRef = new WeakReference<>(provider);
    }

    @Override
    public final void handleMessage(Message msg) {
        ClientServiceProvider provider = this.providerRef.get();
        if (provider != null) {
            int beginBroadcast;
            Logger2.debug(ClientServiceHandler.class, false, "handleMessage", "Msg : " + msg + " is handled!");
            String KEY_HTTP_REQUEST_TAG;
            String KEY_HTTP_REQUEST_SEND_DATA;
            String KEY_HTTP_REQUEST_RESULT;
            String KEY_HTTP_REQUEST_TIME;
            RemoteCallbackList<IEMMClientServiceLocalCallback> remoteCallbackList;
            switch (msg.what) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    if (provider.appCallbacks != null) {
                        int i;
                        // RemoteCallbackList requires each beginBroadcast to be matched by
                        // finishBroadcast before the next beginBroadcast, so both branches close
                        // the broadcast once the loop ends.
                        beginBroadcast = provider.appCallbacks.beginBroadcast();
                        if (beginBroadcast > 0) {
                            Logger2.debug(ClientServiceHandler.class, false, "handleMessage", "EMM Client Service , send message to 3rd party application : " + msg.what);
                        }
                        for (i = 0; i < beginBroadcast; i++) {
                            // Each callback is called in its own try, so a RemoteException from
                            // one client is logged and the rest still get the message.
                            try {
                                ((IEMMClientServiceCallback) provider.appCallbacks.getBroadcastItem(i)).receivedMessage(msg.what);
                            } catch (RemoteException e) {
                                Logger2.error(ClientServiceHandler.class, false, "handleMessage", Log.getStackTraceString(e));
                            }
                        }
                        provider.appCallbacks.finishBroadcast();
                        return;
                    }
                    return;
                case 101:
                case 102:
                    // This runs before the null check, so the helper is told of the result even
                    // when there are no service callbacks.
                    HttpRequestHelper.onResultReceived(ClientServiceProvider.CLIENT_SERVICE_KEY);
                    if (provider.serviceCallbacks != null) {
                        beginBroadcast = provider.serviceCallbacks.beginBroadcast();
                        if (beginBroadcast > 0) {
                            Logger2.debug(ClientServiceHandler.class, false, "handleMessage", "Send message to 3rd party application : " + msg.what);
                        }
                        for (int i = 0; i < beginBroadcast; i++) {
                            try {
                                // These keys must match the keys the sender put into the message's
                                // data bundle; a missing key gives 0 for the tag and null for the
                                // strings.
                                KEY_HTTP_REQUEST_TAG = "httpRequestTag";
                                KEY_HTTP_REQUEST_SEND_DATA = "httpRequestSendData";
                                KEY_HTTP_REQUEST_RESULT = "httpRequestResultData";
                                KEY_HTTP_REQUEST_TIME = "httpRequestTime";
                                ((IEMMClientServiceLocalCallback) provider.serviceCallbacks.getBroadcastItem(i)).onHttpRequestResult(msg.what, msg.getData().getInt(KEY_HTTP_REQUEST_TAG), msg.getData().getString(KEY_HTTP_REQUEST_SEND_DATA), msg.getData().getString(KEY_HTTP_REQUEST_RESULT), msg.getData().getString(KEY_HTTP_REQUEST_TIME));
                            } catch (RemoteException e2) {
                                Logger2.error(ClientServiceHandler.class, false, "handleMessage", Log.getStackTraceString(e2));
                            }
                        }
                    } else {
                        // The early return leaves no broadcast open, so skipping finishBroadcast
                        // is correct here.
                        return;
                    }
                    // Only the 101 and 102 branch reaches the switch exit, so this finishBroadcast
                    // always closes the serviceCallbacks broadcast begun above.
                    remoteCallbackList = provider.serviceCallbacks;
                    break;
                // Unknown codes are dropped, and no broadcast is started for them.
                default:
                    return;
            }
            remoteCallbackList.finishBroadcast();
        }
    }
}
