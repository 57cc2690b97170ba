package broadcast;

import android.content.BroadcastReceiver;

/**
 * A receiver as the broadcast queue holds it; a dead entry (unregistered) is skipped.
 */
public final class ReceiverEntry {
    public final BroadcastReceiver receiver;
    public boolean dead;

    public ReceiverEntry(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }
}
