/*
 * Wraps one private SharedPreferences file and records a timestamp per key, answering whether that
 * key is due once a day. Three static singletons each use a different file: HeartBeatRegistrar
 * builds the heartbeat one, and the other two are built lazily from an activity.
 */
package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

public final class HeartBeatStorage {

    public static HeartBeatStorage heartBeatInstance;
    public static HeartBeatStorage customInstance;
    public static HeartBeatStorage ssdsInstance;
    public SharedPreferences prefs;

    /**
     * Leaves prefs null; the static factories assign it before returning the instance.
     */
    public HeartBeatStorage() {
    }

    public HeartBeatStorage(Context context) {
        this.prefs = context.getSharedPreferences("FirebaseAppHeartBeat", 0);
    }

    /**
     * Not synchronized. Only the first activity passed is used, and later calls return the same
     * instance.
     */
    public static HeartBeatStorage getCustomInstance(FragmentActivity activity) {
        if (customInstance == null) {
            HeartBeatStorage storage = new HeartBeatStorage();
            storage.prefs = activity.getSharedPreferences("custom_sds_pref", 0);
            customInstance = storage;
        }
        return customInstance;
    }

    public static HeartBeatStorage getSsdsInstance(FragmentActivity activity) {
        if (ssdsInstance == null) {
            HeartBeatStorage storage = new HeartBeatStorage();
            storage.prefs = activity.getSharedPreferences("SSDS", 0);
            ssdsInstance = storage;
        }
        return ssdsInstance;
    }

    // Stores the time under the key; true when nothing was stored yet or the stored time is at least a day old.
    public final synchronized boolean shouldRecord(String str, long j) {
        boolean z;
        if (this.prefs.contains(str)) {
            // 86400000 ms is 24 hours. With 1000 stored, a call at 86401000 stores the new time
            // and returns true, while a call at 86400999 returns false and keeps the old time.
            if (j - this.prefs.getLong(str, -1L) >= 86400000) {
                this.prefs.edit().putLong(str, j).apply();
                z = true;
            } else {
                z = false;
            }
            return z;
        }
        this.prefs.edit().putLong(str, j).apply();
        return true;
    }
}
