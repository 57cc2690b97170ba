/*
 * Runs one queued call on a worker thread and reports the outcome to a MultiCallback. While it
 * runs, the thread's name is built from the call's data, and the old name is restored afterwards.
 * A response goes to onResponse and an IOException goes to onFailure. In every case the task is
 * then passed back through call.c.a.c(this).
 */
package app.net;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import app.callbacks.MultiCallback;

public final class CallTask implements Runnable {
    public final c7.g0_2 call;
    public final MultiCallback responseCallback;

    public volatile AtomicInteger callsPerHost = new AtomicInteger(0);

    public CallTask(c7.g0_2 call, MultiCallback responseCallback) {
        this.call = call;
        this.responseCallback = responseCallback;
    }

    @Override
    public final void run() {
        String name = "OkHttp " + ((c7.w_2) call.d.c).g();
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(name);

        try {
            f7.n_2 transmitter = call.a;
            transmitter.c.h();
            // Set just before onResponse so that an IOException thrown from inside the callback is
            // only logged and is not also reported through onFailure.
            boolean callbackInvoked = false;

            try {
                c7.m0_2 response = call.b();
                callbackInvoked = true;
                responseCallback.onResponse(response);
            } catch (IOException e) {
                // A failure after the callback already ran is only logged.
                if (callbackInvoked) {
                    j7.k_2 platform = j7.k_2.a;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Callback failure for ");
                    stringBuilder.append(call.c());
                    platform.k(4, stringBuilder.toString(), e);
                } else {
                    responseCallback.onFailure(e);
                }
            } finally {
                // This is in the finally block, so it also runs when the call fails or the
                // callback throws.
                call.c.a.c(this);
            }
        } finally {
            // Restores the name even if the inner finally throws, so a reused thread does not keep
            // this call's name.
            thread.setName(oldName);
        }

    }
}
