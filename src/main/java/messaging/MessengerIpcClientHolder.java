/*
 * Keeps one process-wide messenger IPC client that queues requests and hands back a Task for each
 * one. getInstance lazily builds it with a scheduler whose threads are named "MessengerIpcClient",
 * and enqueueRequest adds requests to the current queue object, replacing it with a new queue when
 * the current one refuses a request.
 */
package messaging;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;
import com.google.android.gms.internal.firebase_messaging.zza;
import com.google.android.gms.internal.firebase_messaging.zzf;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.ScheduledExecutorService;

public final class MessengerIpcClientHolder {
    public static MessengerIpcClientHolder instance;
    public final Context appContext;
    public final ScheduledExecutorService scheduler;
    /**
     * The queue in use; it is replaced only inside the synchronized enqueueRequest.
     */
    public BounceAnimatorListener requestQueue = new BounceAnimatorListener(this);
    public int nextMessageId = 1;

    /**
     * Keeps the application context rather than the one passed in, so the shared instance holds no
     * shorter-lived context such as an activity.
     */
    public MessengerIpcClientHolder(Context ctx, ScheduledExecutorService executor) {
        this.scheduler = executor;
        this.appContext = ctx.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create only one instance; any later `ctx` is ignored.
     */
    public static synchronized MessengerIpcClientHolder getInstance(Context ctx) {
        if (instance == null) {
            instance = new MessengerIpcClientHolder(ctx, zza.zza().zza(1, new NamedThreadFactory("MessengerIpcClient"), zzf.zza));
        }
        return instance;
    }

    public synchronized Task enqueueRequest(DrawerMenuItem request) {
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            String requestString = String.valueOf(request);
            Log.d("MessengerIpcClient", new StringBuilder(requestString.length() + 9).append("Queueing ").append(requestString).toString());
        }
        // When the current queue won't take the request, a new queue is started and the request
        // goes there.
        if (!this.requestQueue.add(request)) {
            this.requestQueue = new BounceAnimatorListener(this);
            this.requestQueue.add(request);
        }
        return request.completionSource.getTask();
    }
}
