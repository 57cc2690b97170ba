package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

/**
 * The app's in-process broadcast bus under the name most of its parts use. It hands every call to
 * androidx LocalBroadcastManager, the bus that EmmBaseActivity and EMMPopupActivity use directly,
 * so what one part sends, every part registered for the action receives, on the main thread.
 * register/unregister are the same calls under the names SplashActivity uses.
 */
public final class LocalBroadcaster {

    private static LocalBroadcaster instance;

    public final Context context;
    public final Object lock = new Object();
    /**
     * Queue of the in-tree copy that ProvisionHandler's broadcast mode drains; the androidx
     * manager keeps and delivers its own queue, so this one stays empty.
     */
    public final ArrayList pendingBroadcasts = new ArrayList();

    private LocalBroadcaster(Context context) {
        this.context = context;
    }

    public static LocalBroadcaster getInstance(Context context) {
        synchronized (LocalBroadcaster.class) {
            if (instance == null) {
                instance = new LocalBroadcaster(context.getApplicationContext());
            }
            return instance;
        }
    }

    private LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager().registerReceiver(receiver, filter);
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager().unregisterReceiver(receiver);
    }

    public void unregister(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    /** Queues the intent for every matching receiver; true when at least one matched. */
    public boolean sendBroadcast(Intent intent) {
        return manager().sendBroadcast(intent);
    }
}
