/*
 * Formats log lines for three severities and passes them to Logger2 with the flag argument false.
 * Each method wraps the method name as SDS_CUSTOM[name] for the tag and the message in brackets,
 * so method x and message y give tag SDS_CUSTOM[x] and body [y]. Exceptions thrown while logging
 * are caught and not rethrown.
 */
package app.auth;

import logging.Logger2;

import com.lansabex.emm.client.ui.authentication.login.LoginActivity;

/**
 * Wrapper for Logger2.
 */
public final class AppLogger {
    public static void log(Class<?> className, final String method, final String msg) {
        try {
            String tag = "SDS_CUSTOM[" + method + "]";
            String msgBody = "[" + msg + "]";
            Logger2.debug(className, false, tag, msgBody);
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    public static void logError(Class<?> className, final String method, final String msg) {
        try {
            final String tag = "SDS_CUSTOM[" + method + "]";
            final String msgBody = "[" + msg + "]";
            Logger2.error(className, false, tag, msgBody);
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    /**
     * Always logs at info level under LoginActivity's class, whatever the caller.
     */
    public static void logForLoginActivity(final String method, final String msg) {
        try {
            final String tag = "SDS_CUSTOM[" + method + "]";
            final String msgBody = "[" + msg + "]";
            Logger2.info(LoginActivity.class, false, tag, msgBody);
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }
}
