/*
 * Registers one receiver through LocalBroadcaster and sends broadcasts from both LocalBroadcaster
 * and LocalBroadcastManager, showing that the two share one set of receivers. Delivery is queued,
 * so ShadowLooper.idleMainLooper runs before each check.
 */
package broadcast;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** One bus: what goes through LocalBroadcaster reaches receivers on LocalBroadcastManager, and back. */
@RunWith(RobolectricTestRunner.class)
public class LocalBroadcasterTest {

    @Test
    public void deliversBetweenBothNamesAndStopsAfterUnregister() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(intent.getAction());
            }
        };
        LocalBroadcaster.getInstance(context).register(receiver, new IntentFilter("a.CLOSE"));
        // This broadcast goes through the other name. The a.OTHER action sent next does not pass
        // the a.CLOSE filter, so only one action is collected.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("a.CLOSE"));
        LocalBroadcaster.getInstance(context).sendBroadcast(new Intent("a.OTHER"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("a.CLOSE"), got);

        // After unregister through LocalBroadcaster, a matching broadcast no longer reaches the
        // receiver and the size stays 1.
        LocalBroadcaster.getInstance(context).unregister(receiver);
        LocalBroadcaster.getInstance(context).sendBroadcast(new Intent("a.CLOSE"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
    }
}
