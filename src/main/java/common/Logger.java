package common;

import android.util.Log;

import logging.Logger2;

/** The short-named static logger some screens use; the same writer as {@link Logger2}. */
public final class Logger extends Logger2 {

    private Logger() {
    }

    public static void i(Object... args) { write(Log.INFO, args); }

    public static void w(Object... args) { write(Log.WARN, args); }
}
