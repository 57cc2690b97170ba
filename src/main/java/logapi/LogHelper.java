package logapi;

import android.util.Log;

/**
 * Writes one line to logcat.
 */
public class LogHelper {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
