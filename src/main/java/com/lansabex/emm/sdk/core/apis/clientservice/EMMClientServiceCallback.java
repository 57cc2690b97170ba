/*
 * Callback passed through initService, receiving a result code and binder.
 */
package com.lansabex.emm.sdk.core.apis.clientservice;

import android.os.IBinder;

public interface EMMClientServiceCallback {
    void onResult(int resultCode, IBinder resultData);
}
