/*
 * Static helpers that read device facts: screen diagonal and orientation, UI language code, Wi-Fi
 * MAC address, process and Android user ids, and whether fingerprint hardware is present. Several
 * methods read AppContextHolder.appContext, so it must be set before they are called. The user
 * helpers all derive from getUserId, and the process id is cached in a static field after the
 * first call.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import logging.Logger2;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

public final class DeviceInfo {

    /**
     * -1 marks the process id as not yet read; getProcessId fills it on the first call.
     */
    public static int cachedPid = -1;

    public static double getScreenSize(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // Pixels divided by dots per inch give inches per axis, and the diagonal follows by
        // Pythagoras: 1080 px at 432 dpi is 2.5 in, 1920 px at 384 dpi is 5 in, so the size is
        // sqrt(6.25 + 25) ≈ 5.59 in.
        double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
        double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);

        return Math.sqrt(x + y);
    }

    public static String getLanguageCode() {
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        String lang = "en";
        Configuration configuration = AppContextHolder.appContext.getResources().getConfiguration();
        if (SDK_INT >= Build.VERSION_CODES.N) {
            lang = configuration.getLocales().get(0).getLanguage();
        } else {
            lang = configuration.locale.getLanguage();
        }
        if (TextUtils.isEmpty(lang)) {
            lang = "en";
        }

        // Portuguese maps to the Brazilian variant; the other supported languages pass through as
        // bare codes, and anything else, such as "ja", falls back to "en".
        if ("pt".equals(lang)) {
            return "pt_BR";
        }

        if ("en".equals(lang) || "es".equals(lang) || "fr".equals(lang)
                || "de".equals(lang) || "it".equals(lang) || "ko".equals(lang)) {
            return lang;
        }

        return "en";
    }

    public static String getMacAddress() {
        StringBuffer macAddress = new StringBuffer();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, the address is read from the wlan0 sysfs file instead of through
            // WifiManager.
            String path = "/sys/class/net/wlan0/address";
            File macFile = new File(path);

            if(macFile.exists()) {
                DataInputStream in = null;

                byte raw[] = new byte[32];
                int ret = -1;

                try {
                    in = new DataInputStream(
                            new BufferedInputStream(
                                    new FileInputStream(path))
                    );

                    ret = in.read(raw);
                    // Only the first 17 bytes, the length of six colon-separated hex pairs, are
                    // kept and uppercased; a shorter read appends nothing, so the method then
                    // returns an empty string.
                    if (ret >= 17) {
                        String macString = new String(raw, 0, 17);

                        if ( macString.length() > 0 ) macAddress.append(macString.toUpperCase(Locale.ENGLISH));
                        else macAddress.append("N/A");
                    }

                }
                catch (IOException ex) {
                    Logger2.logError(DeviceInfo.class, true, "Failed to get MAC address from " + path);
                }
                finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ex) {
                            Logger2.logError(DeviceInfo.class, true, "Failed to close .mac.info file");
                        }
                    }
                }
            }
            else {
                macAddress.append("N/A");
            }
        }
        else {
            // Below M the address comes from the current Wi-Fi connection info; a null manager or
            // any exception leaves the result as "N/A".
            WifiManager mWiFiManager = (WifiManager) AppContextHolder.appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String result = "N/A";
            if (mWiFiManager != null) {
                try {
                    result = mWiFiManager.getConnectionInfo().getMacAddress();
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message == null) {
                        message = "Exception is occurred.";
                    }
                    Logger2.logMessage(DeviceInfo.class, true, message);
                }
            }
            return result;
        }

        return macAddress.toString();
    }

    public static int getScreenOrientation(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getOrientation();
        int ao = rotation;
        // A non-zero rotation is returned as it is
        if( rotation==Surface.ROTATION_0 ){
            // Configuration orientation 0 is ORIENTATION_UNDEFINED, so the value is derived from
            // the display's width and height; otherwise the configuration value is returned.
            if(context.getResources().getConfiguration().orientation == 0) {
                //현재 디바이스의 화면 가로, 세로 길이가 같다면...
                if(display.getWidth()==display.getHeight()){
                    ao = 3;
                }
                //현재 디바이스의 화면 가로 길이가 세로 길이보다 짧다면 세로방향,
                else if(display.getWidth() < display.getHeight()){
                    ao = 1;
                }
                //현재 디바이스의 화면 가로 길이가 세로 길이보다 길면 가로방향
                else{
                    ao = 2;
                }
            }else {
                ao = context.getResources().getConfiguration().orientation;
            }
        }

        return ao;
    }

    public static int getProcessId() {
        // Concurrent first calls may each query myPid, but they all store the same value.
        if (cachedPid == -1) {
            int pid = android.os.Process.myPid();
            cachedPid = pid;
        }
        return cachedPid;
    }

    /**
     * Gets user id from EMM process
     * @return user id
     */
    public static int getUserId() {
        // Android gives each user a block of 100000 uids, so integer division yields the user id:
        // uid 1010123 gives user 10, and any uid below 100000 gives user 0.
        return android.os.Process.myUid() / 100000;
    }

    /**
     * Gets whether current user is secondary user or not
     * @return true, if current user is secondary
     */
    public static boolean isSecondaryUser() {
        return getUserId() != 0;
    }

    /** Whether the client runs inside the Knox container, i.e. as a secondary user. */
    public static boolean isInKnox() {
        return isSecondaryUser();
    }

    /** The Android user handle id of this process (0 for the owner). */
    public static int getUserHandleId() {
        return getUserId();
    }

    /**
     * Gets whether device has fingerprint hardware.
     * @return true, hardware exists
     */
    public static boolean hasFingerprintHardware() {
        boolean fptResult = false;
        // FingerprintManager exists only from API 23 on, so older devices always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager manager = AppContextHolder.appContext.getSystemService(FingerprintManager.class);
            fptResult = manager != null && manager.isHardwareDetected();
        }
        return fptResult;
    }
}
