package identity;

import android.util.Log;

/**
 * Checks the identity that log lines carry (DeviceInfoTurboFilter writes it into each line) and
 * warns on logcat when a part of it is missing.
 */
public class LogIdentity {
    private static final String TAG = "LogIdentity";

    public static void checkDeviceId(String deviceId) {
        check("DeviceID", deviceId);
    }

    public static void checkAppName(String appName) {
        check("AppName", appName);
    }

    public static void checkUserId(String userId) {
        check("UserID", userId);
    }

    private static void check(String name, String value) {
        if (value == null || value.isEmpty()) {
            Log.w(TAG, name + " is not set");
        }
    }
}
