/*
 * Adapts the push callback stub into an abstract listener whose handle methods run on the thread
 * that built the object. Each on method posts a Runnable carrying its arguments to mHandler and
 * returns true at once, before the handler runs it, so the return value only confirms the post,
 * not that the handler succeeded.
 */
package com.lansabex.push.agent.apis;

import android.os.Handler;

import com.lansabex.push.agent.ipc.PushCallback;
import com.lansabex.push.agent.ipc.PushInfo;

public abstract class IPushCallback extends PushCallback.Stub {

    protected Handler mHandler = null;

    public IPushCallback() {
        super();
        // Handler() with no arguments binds to the constructing thread's Looper, so the object
        // must be built on a thread that has one, such as the main thread; otherwise the
        // constructor throws.
        mHandler = new Handler();
    }

    public abstract void handleAuthenticatedFail(String suId, int detailCode, String detail);

    public abstract void handleAuthenticatedRelease();

    public abstract void handleAuthenticatedSuccess(String suId);

    public abstract void handleEvent(PushInfo eventInfo);

    public abstract void handleReceivedBytes(byte[] data, String messageId);

    public abstract void handleReceivedString(String data, String messageId);

    @Override
    public boolean onAuthenticatedFail(final String suId, final int detailCode, final String detail) {
        // The parameters are final so the anonymous Runnable can capture them for the later run.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleAuthenticatedFail(suId, detailCode, detail);
            }
        });
        return true;
    }

    @Override
    public boolean onAuthenticatedRelease() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleAuthenticatedRelease();
            }
        });
        return true;
    }

    @Override
    public boolean onAuthenticatedSuccess(final String suId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleAuthenticatedSuccess(suId);
            }
        });
        return true;
    }

    @Override
    public boolean onEvent(final PushInfo eventInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleEvent(eventInfo);
            }
        });
        return true;
    }

    @Override
    public boolean onReceivedBytes(final byte[] data, final String messageId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleReceivedBytes(data, messageId);
            }
        });
        return true;
    }

    @Override
    public boolean onReceivedString(final String data, final String messageId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleReceivedString(data, messageId);
            }
        });
        return true;
    }
}
