/*
 * Returns a device-model flag, using one of two checks chosen by API level. From API 29 the result
 * is true when EnterpriseDeviceManager.getAPILevel returns -1. Up to API 28 it is true when the
 * package manager reports a specific system feature. Any exception from either check is logged and
 * rethrown as AuthException carrying its message, so callers must handle failure apart from a
 * false result.
 */
package app.auth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.samsung.android.knox.EnterpriseDeviceManager;

public final class DeviceModelChecker {
    public static boolean isJdmDevice(Context context) throws AuthException {
        boolean result = false;

        final int currentApiVersion = Build.VERSION.SDK_INT;

        Log.d(DeviceModelChecker.class.getName(), "isJDEMDevice is called. sdkInt:" + currentApiVersion);

        // P is API 28, so this branch runs on API 29 and later.
        if (currentApiVersion > Build.VERSION_CODES.P) {
            //API level 29 버전 이상
            try {
                int apiLevel = EnterpriseDeviceManager.getAPILevel();
                // Only the value -1 counts as a match; any other level gives false.
                boolean condition = (apiLevel == -1);
                result = condition;
                Log.d(DeviceModelChecker.class.getName(), "isJDM:" + condition + ", getAPILevel:" + apiLevel);
            } catch (Exception e) {
                Log.e(DeviceModelChecker.class.getName(),
                        "EnterpriseDeviceManager.getAPILevel failure:" + e.getMessage());
                e.printStackTrace();
                // Failures become AuthException so that callers deal with one checked type.
                throw new AuthException("EnterpriseDeviceManager e:" + e.getMessage());
            }
        } else {

            //API level 28 버전 이하
            try {
                PackageManager manager = context.getPackageManager();
                boolean condition = manager.hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite");
                result = condition;
                Log.d(DeviceModelChecker.class.getName(), "packageManager.hasSystemFeature(com.samsung.feature.samsung_experience_mobile_lite) == " + condition);
            } catch (Exception e) {
                Log.e(DeviceModelChecker.class.getName(),
                        "packageManager.hasSystemFeature failure:" + e.getMessage());
                e.printStackTrace();
                throw new AuthException("PackageManager e:" + e.getMessage());
            }
            Log.d(DeviceModelChecker.class.getName(), "isJDM:" + result);
        }

        return result;

    }
}
