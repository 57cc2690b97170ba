/*
 * Queries PackageManager for a package's version code, version name, label and installed state.
 * The manager is fetched once when the class is initialised, so AppContextHolder.appContext must
 * already be set or class loading fails. Lookup failures are logged and turned into defaults
 * rather than thrown.
 */
package app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import logging.Logger2;

public final class PackageUtils {

    public static final PackageManager packageManager = AppContextHolder.appContext.getPackageManager();

    public static int getVersionCode(String packageName) {
        // Returns 0 when the package is not found.
        int version = 0;
        try {
            version = packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(PackageUtils.class, true, Log.getStackTraceString(e));
        }

        return version;
    }

    public static String getVersionName(String packageName) {
        // Returns an empty string when the package is not found.
        String version = "";
        try {
            version = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(PackageUtils.class, true, Log.getStackTraceString(e));
        }

        return version;
    }

    /**
     * Gets application label using package name
     * @param packageName
     * @return app label, or null if it is not found
     */
    public static String getAppLabel(String packageName) {
        try {
            PackageItemInfo info = packageManager.getApplicationInfo(packageName, 0);
            if (info != null) {
                // loadLabel falls back to the package name when the app has no label.
                return info.loadLabel(packageManager).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(PackageUtils.class, true, Log.getStackTraceString(e));
        }
        return null;
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            final PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            return (info != null);
        } catch (PackageManager.NameNotFoundException e) {
            // Not-found is the expected answer here, so unlike the other lookups it is not logged.
            return false;
        }
    }

    public static boolean isInstalled(String packageName) {
        return isPackageInstalled(packageName);
    }
}
