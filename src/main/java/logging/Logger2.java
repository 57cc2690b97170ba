/*
 * Logs through android.util.Log. Each public level method forwards its arguments with a fixed
 * priority to the protected write, which picks the tag, joins the remaining values and prints one
 * line. The only shared state is the default tag. common.Logger extends this class to add i and w.
 */
package logging;

import android.util.Log;

/**
 * The client's static logger, written to android.util.Log. Callers pass either a message alone or
 * (class, forFile, [method,] message...): the class gives the tag, the method is put before the message.
 * Every level name that the callers use is here.
 */
public class Logger2 {

    /**
     * The tag used when the first argument is not a Class.
     */
    static final String TAG = "EMMClient";

    /**
     * Protected so that common.Logger can subclass this class; all members are static, so no
     * instance is needed.
     */
    protected Logger2() {
    }

    public static void verbose(Object... args) { write(Log.VERBOSE, args); }
    public static void logVerbose(Object... args) { write(Log.VERBOSE, args); }
    public static void trace(Object... args) { write(Log.VERBOSE, args); }

    public static void debug(Object... args) { write(Log.DEBUG, args); }
    public static void d(Object... args) { write(Log.DEBUG, args); }
    public static void logDebug(Object... args) { write(Log.DEBUG, args); }
    public static void logDebugTagged(Object... args) { write(Log.DEBUG, args); }
    public static void debugWithMethod(Object... args) { write(Log.DEBUG, args); }
    public static void debugMessage(Object... args) { write(Log.DEBUG, args); }
    public static void printDebug(Object... args) { write(Log.DEBUG, args); }

    public static void info(Object... args) { write(Log.INFO, args); }
    public static void infoAt(Object... args) { write(Log.INFO, args); }
    public static void logInfo(Object... args) { write(Log.INFO, args); }
    public static void log(Object... args) { write(Log.INFO, args); }
    public static void logTagged(Object... args) { write(Log.INFO, args); }
    public static void logMessage(Object... args) { write(Log.INFO, args); }
    public static void logRaw(Object... args) { write(Log.INFO, args); }
    public static void logEvent(Object... args) { write(Log.INFO, args); }
    public static void print(Object... args) { write(Log.INFO, args); }
    public static void printMessage(Object... args) { write(Log.INFO, args); }
    /**
     * Two write methods share this name: a call with an int and an Object[] goes to the protected
     * priority method, and any other call comes here and logs at INFO.
     */
    public static void write(Object... args) { write(Log.INFO, args); }
    public static void notice(Object... args) { write(Log.INFO, args); }
    public static void success(Object... args) { write(Log.INFO, args); }

    public static void warn(Object... args) { write(Log.WARN, args); }
    public static void warning(Object... args) { write(Log.WARN, args); }
    public static void logWarn(Object... args) { write(Log.WARN, args); }
    public static void logWarning(Object... args) { write(Log.WARN, args); }
    public static void warnStack(Object... args) { write(Log.WARN, args); }

    public static void error(Object... args) { write(Log.ERROR, args); }
    public static void e(Object... args) { write(Log.ERROR, args); }
    public static void errorAt(Object... args) { write(Log.ERROR, args); }
    public static void errorMessage(Object... args) { write(Log.ERROR, args); }
    public static void errorTrace(Object... args) { write(Log.ERROR, args); }
    public static void errorStack(Object... args) { write(Log.ERROR, args); }
    public static void logError(Object... args) { write(Log.ERROR, args); }
    public static void logErrorMessage(Object... args) { write(Log.ERROR, args); }
    public static void logException(Object... args) { write(Log.ERROR, args); }
    public static void logStackTrace(Object... args) { write(Log.ERROR, args); }
    public static void exception(Object... args) { write(Log.ERROR, args); }
    public static void throwable(Object... args) { write(Log.ERROR, args); }
    public static void stackTrace(Object... args) { write(Log.ERROR, args); }
    public static void printError(Object... args) { write(Log.ERROR, args); }
    public static void fault(Object... args) { write(Log.ERROR, args); }
    /**
     * fatal is the one method that logs at ASSERT priority.
     */
    public static void fatal(Object... args) { write(Log.ASSERT, args); }

    /** Tag from a leading class (or the default), then the other values joined; a throwable adds its stack. */
    protected static void write(int priority, Object[] args) {
        String tag = TAG;
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // Example: info(SettingFragment.class, false, "reset", "done") gives the tag
            // "SettingFragment" and the message "reset > done".
            if (i == 0 && arg instanceof Class) {
                tag = ((Class<?>) arg).getSimpleName();
            } else if (i == 1 && args[0] instanceof Class && arg instanceof Boolean) {
                continue;
            } else {
                if (message.length() > 0) {
                    // The separator goes between parts, never before the first one.
                    message.append(" > ");
                }
                // A Throwable adds its full stack trace, and a null argument prints as "null".
                message.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
            }
        }
        // With no arguments, an empty message is printed under the default tag.
        Log.println(priority, tag, message.toString());
    }
}
