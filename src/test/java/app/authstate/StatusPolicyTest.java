/*
 * Drives the two status sources that SelectableProviderCache hands out, index 0 for logon and
 * index 1 for screen lock, and checks them against newly made LogonStatusPolicy and
 * ScreenLockStatusPolicy objects, which must see the same stored state. The logon test registers a
 * LocalBroadcastManager receiver before any status change. It then idles the main looper so the
 * queued client-event broadcasts are delivered and can be compared. The @Before step clears both
 * process-wide caches, so each test reads from a newly built store.
 */
package app.authstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.event.LogonStatusExtra;
import app.registry.SelectableProviderCache;
import sdk.status.SdkStatusSource;

/** Logon status changes (with the broadcast the SDK binder relays) and the screen lock after its timeout. */
@RunWith(RobolectricTestRunner.class)
public class StatusPolicyTest {

    @Before
    public void deviceKey() {
        // A fixed ANDROID_ID is written before any store is created, so every run starts with the
        // same device identity.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The store and the status policies are process-wide; each test starts a new process.
        app.registry.SharedInstanceCache.weakInstanceCache = null;
        app.registry.SelectableProviderCache.weakProviderCache = null;
    }

    @Test
    public void logonStatusChangesAreKeptCountedAndBroadcast() {
        List<LogonStatusExtra> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each client event carries its LogonStatusExtra under this extra key; collecting
                // them lets the end of the test check their order and fail count.
                got.add(intent.getParcelableExtra("com.lansabex.emm.client.INTENT.EXTRA_LOGON_STATUS_CHANGED"));
            }
        }, new IntentFilter("com.lansabex.emm.client.INTENT_CLIENT_EVENT"));

        SdkStatusSource logon = SelectableProviderCache.getSelectableProvider(0);
        // With nothing set yet, the logon source reads 101.
        assertEquals(101, logon.getStatus());
        // Three changes are made here, but the asserts below show the status reads 100, not the
        // last 103, with a count of 2.
        logon.setStatus(100, true);
        logon.setStatus(103, true);
        logon.setStatus(103, false);
        assertEquals(100, logon.getStatus());
        assertEquals(2, logon.getCount());
        // With a count of 2, hasExceeded is true for 2 and false for 0.
        assertTrue(logon.hasExceeded(2));
        assertFalse(logon.hasExceeded(0));
        logon.setStatus(102, false);
        // A newly made LogonStatusPolicy reads 102, so the status lives in shared state and not in
        // each object.
        assertEquals(102, new LogonStatusPolicy().getStatus());
        logon.setStatus(100, false);
        // Setting 100 again with false brings the count back to 0.
        assertEquals(0, logon.getCount());

        // Local broadcasts are posted to the main looper; without idling it, got would still be
        // empty here.
        ShadowLooper.idleMainLooper();
        assertEquals(2, got.size());
        assertEquals(100, got.get(0).status);
        assertEquals(103, got.get(1).status);
        // The second event, status 103, carries a failCount of 1.
        assertEquals(1, got.get(1).failCount);
    }

    @Test
    public void screenLocksOnlyAfterTheTimeoutHasPassed() {
        SdkStatusSource lock = SelectableProviderCache.getSelectableProvider(1);
        // The lock source starts at 12, and isExpired(60) is false before any check time is
        // recorded.
        assertEquals(12, lock.getStatus());
        assertFalse(lock.isExpired(60));
        lock.setStatus(10, false);
        // Right after status 10 is set, a new policy finds nothing expired.
        assertFalse(new ScreenLockStatusPolicy().isExpired(60));

        // A check time 61,000 ms back is one second past a 60 second timeout.
        ScreenLockStatusPolicy.recordLastCheckTime(System.currentTimeMillis() - 61_000L);
        ScreenLockStatusPolicy fresh = new ScreenLockStatusPolicy();
        // Past that time, a timeout of 0 still gives false while 60 gives true.
        assertFalse(fresh.isExpired(0));
        assertTrue(fresh.isExpired(60));
        // After the expired check, the lock source reads 11 rather than the 10 set above.
        assertEquals(11, lock.getStatus());
    }
}
