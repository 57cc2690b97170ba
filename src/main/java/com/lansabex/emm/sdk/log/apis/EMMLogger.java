package com.lansabex.emm.sdk.log.apis;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Thin wrapper over an SLF4J Logger that adds a fatal level and writes Throwable stack traces into
 * the message text.
 */
public class EMMLogger implements Logger {
    /**
     * Static, so it is shared by all instances and reassigned by every constructor. Every
     * EMMLogger delegates to the logger of whichever instance was constructed most recently.
     */
    static Logger Log;
    /**
     * Only written, never read, by the shown code. getName reports the shared delegate's name
     * instead.
     */
    String clazzName = "";

    /**
     * Besides recording the name, this replaces the delegate used by every existing instance.
     */
    public EMMLogger(Class<?> clazz) {
        clazzName = clazz.getName();
        EMMLogger.Log = LoggerFactory.getLogger(clazz.getName());
    }

    public EMMLogger(String className) {
        clazzName = className;
        EMMLogger.Log = LoggerFactory.getLogger(className);
    }

    /**
     * Always returns a new instance, so it has the same effect on the shared delegate as the
     * constructor.
     */
    public static EMMLogger create(Class<?> clazz) {
        return new EMMLogger(clazz);
    }

    public static EMMLogger create(String className) {
        return new EMMLogger(className);
    }

    @Override
    public void debug(Marker marker, String format) {
        EMMLogger.Log.debug(marker, format);
    }

    @Override
    public void debug(Marker marker, String format, Object arg) {
        EMMLogger.Log.debug(marker, format, arg);
    }

    @Override
    public void debug(Marker marker, String format, Object arg1, Object arg2) {
        EMMLogger.Log.debug(marker, format, arg1, arg2);
    }

    /**
     * Chosen over the Object overload whenever the second argument's static type is Throwable. The
     * trace is flattened into the message string, so the delegate never receives the Throwable
     * itself.
     */
    public void debug(Marker marker, String format, Throwable arg) {
        EMMLogger.Log.debug(marker, getStackTrace(format, arg));
    }

    @Override
    public void debug(Marker marker, String format, Object... arguments) {
        EMMLogger.Log.debug(marker, format, arguments);
    }

    @Override
    public void debug(String format) {
        EMMLogger.Log.debug(format);
    }

    @Override
    public void debug(String format, Object arg) {
        EMMLogger.Log.debug(format, arg);
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        EMMLogger.Log.debug(format, arg1, arg2);
    }

    /**
     * The stack-trace string is built before the delegate checks the level, so the cost is paid
     * even when debug is disabled.
     */
    public void debug(String format, Throwable arg) {
        EMMLogger.Log.debug(getStackTrace(format, arg));
    }

    @Override
    public void debug(String format, Object... arguments) {
        EMMLogger.Log.debug(format, arguments);
    }

    @Override
    public void error(Marker marker, String format) {
        EMMLogger.Log.error(marker, format);
    }

    @Override
    public void error(Marker marker, String format, Object arg) {
        EMMLogger.Log.error(marker, format, arg);
    }

    @Override
    public void error(Marker marker, String format, Object arg1, Object arg2) {
        EMMLogger.Log.error(marker, format, arg1, arg2);
    }

    public void error(Marker marker, String format, Throwable arg) {
        EMMLogger.Log.error(marker, getStackTrace(format, arg));
    }

    @Override
    public void error(Marker marker, String format, Object... arguments) {
        EMMLogger.Log.error(marker, format, arguments);
    }

    @Override
    public void error(String format) {
        EMMLogger.Log.error(format);
    }

    @Override
    public void error(String format, Object arg) {
        EMMLogger.Log.error(format, arg);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        EMMLogger.Log.error(format, arg1, arg2);
    }

    @Override
    public void error(String format, Throwable arg) {
        EMMLogger.Log.error(getStackTrace(format, arg));
    }

    @Override
    public void error(String format, Object... arguments) {
        EMMLogger.Log.error(format, arguments);
    }

    /**
     * The marker argument is ignored. Every fatal overload logs at error level with
     * LogLevel.FATAL_MARKER instead.
     */
    public void fatal(Marker marker, String format) {
        EMMLogger.Log.error(LogLevel.FATAL_MARKER, format);
    }

    public void fatal(Marker marker, String format, Object arg) {
        EMMLogger.Log.error(LogLevel.FATAL_MARKER, format, arg);
    }

    public void fatal(Marker marker, String format, Object arg1, Object arg2) {
        EMMLogger.Log.error(LogLevel.FATAL_MARKER, format, arg1, arg2);
    }

    public void fatal(Marker marker, String format, Throwable arg) {
        EMMLogger.Log.error(LogLevel.FATAL_MARKER, getStackTrace(format, arg));
    }

    public void fatal(Marker marker, String format, Object... arguments) {
        EMMLogger.Log.error(LogLevel.FATAL_MARKER, format, arguments);
    }

    /**
     * Fatal has no level of its own in SLF4J, so it is expressed as error plus a marker.
     * isErrorEnabled governs it.
     */
    public void fatal(String format) {
        EMMLogger.Log.error(LogLevel.FATAL_MARKER, format);
    }

    public void fatal(String format, Object arg) {
        EMMLogger.Log.error(LogLevel.FATAL_MARKER, format, arg);
    }

    public void fatal(String format, Object arg1, Object arg2) {
        EMMLogger.Log.error(LogLevel.FATAL_MARKER, format, arg1, arg2);
    }

    public void fatal(String format, Throwable arg) {
        EMMLogger.Log.error(LogLevel.FATAL_MARKER, getStackTrace(format, arg));
    }

    public void fatal(String format, Object... arguments) {
        EMMLogger.Log.error(LogLevel.FATAL_MARKER, format, arguments);
    }

    @Override
    public void info(Marker marker, String format) {
        EMMLogger.Log.info(marker, format);
    }

    @Override
    public void info(Marker marker, String format, Object arg) {
        EMMLogger.Log.info(marker, format, arg);
    }

    @Override
    public void info(Marker marker, String format, Object arg1, Object arg2) {
        EMMLogger.Log.info(marker, format, arg1, arg2);
    }

    public void info(Marker marker, String format, Throwable arg) {
        EMMLogger.Log.info(marker, getStackTrace(format, arg));
    }

    @Override
    public void info(Marker marker, String format, Object... arguments) {
        EMMLogger.Log.info(marker, format, arguments);
    }

    @Override
    public void info(String format) {
        EMMLogger.Log.info(format);
    }

    @Override
    public void info(String format, Object arg) {
        EMMLogger.Log.info(format, arg);
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        EMMLogger.Log.info(format, arg1, arg2);
    }

    public void info(String format, Throwable arg) {
        EMMLogger.Log.info(getStackTrace(format, arg));
    }

    @Override
    public void info(String format, Object... arguments) {
        EMMLogger.Log.info(format, arguments);
    }

    @Override
    public boolean isDebugEnabled() {
        return EMMLogger.Log.isDebugEnabled();
    }

    @Override
    public boolean isDebugEnabled(Marker marker) {
        return EMMLogger.Log.isDebugEnabled(marker);
    }

    @Override
    public boolean isErrorEnabled() {
        return EMMLogger.Log.isErrorEnabled();
    }

    @Override
    public boolean isErrorEnabled(Marker marker) {
        return EMMLogger.Log.isErrorEnabled(marker);
    }

    @Override
    public boolean isInfoEnabled() {
        return EMMLogger.Log.isInfoEnabled();
    }

    @Override
    public boolean isInfoEnabled(Marker marker) {
        return EMMLogger.Log.isInfoEnabled(marker);
    }

    @Override
    public boolean isTraceEnabled() {
        return EMMLogger.Log.isTraceEnabled();
    }

    @Override
    public boolean isTraceEnabled(Marker marker) {
        return EMMLogger.Log.isTraceEnabled(marker);
    }

    @Override
    public boolean isWarnEnabled() {
        return EMMLogger.Log.isWarnEnabled();
    }

    @Override
    public boolean isWarnEnabled(Marker marker) {
        return EMMLogger.Log.isWarnEnabled(marker);
    }

    @Override
    public void trace(Marker marker, String format) {
        EMMLogger.Log.trace(marker, format);
    }

    @Override
    public void trace(Marker marker, String format, Object arg) {
        EMMLogger.Log.trace(marker, format, arg);
    }

    @Override
    public void trace(Marker marker, String format, Object arg1, Object arg2) {
        EMMLogger.Log.trace(marker, format, arg1, arg2);
    }

    public void trace(Marker marker, String format, Throwable arg) {
        EMMLogger.Log.trace(marker, getStackTrace(format, arg));
    }

    @Override
    public void trace(Marker marker, String format, Object... arguments) {
        EMMLogger.Log.trace(marker, format, arguments);
    }

    @Override
    public void trace(String format) {
        EMMLogger.Log.trace(format);
    }

    @Override
    public void trace(String format, Object arg) {
        EMMLogger.Log.trace(format, arg);
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        EMMLogger.Log.trace(format, arg1, arg2);
    }

    public void trace(String format, Throwable arg) {
        EMMLogger.Log.trace(getStackTrace(format, arg));
    }

    @Override
    public void trace(String format, Object... arguments) {
        EMMLogger.Log.trace(format, arguments);
    }

    @Override
    public void warn(Marker marker, String format) {
        EMMLogger.Log.warn(marker, format);
    }

    @Override
    public void warn(Marker marker, String format, Object arg) {
        EMMLogger.Log.warn(marker, format, arg);
    }

    @Override
    public void warn(Marker marker, String format, Object arg1, Object arg2) {
        EMMLogger.Log.warn(marker, format, arg1, arg2);
    }

    public void warn(Marker marker, String format, Throwable arg) {
        EMMLogger.Log.warn(marker, getStackTrace(format, arg));
    }

    @Override
    public void warn(Marker marker, String format, Object... arguments) {
        EMMLogger.Log.warn(marker, format, arguments);
    }

    @Override
    public void warn(String format) {
        EMMLogger.Log.warn(format);
    }

    @Override
    public void warn(String format, Object arg) {
        EMMLogger.Log.warn(format, arg);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        EMMLogger.Log.warn(format, arg1, arg2);
    }

    public void warn(String format, Throwable arg) {
        EMMLogger.Log.warn(getStackTrace(format, arg));
    }

    @Override
    public void warn(String format, Object... arguments) {
        EMMLogger.Log.warn(format, arguments);
    }

    /**
     * Returns the message immediately followed by the full printStackTrace output. A null
     * throwable throws NullPointerException.
     */
    private String getStackTrace(String message, Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        // No separator is added, so "Failed" with an IOException("x") yields
        // "Failedjava.io.IOException: x" and then the frames. Writer.append writes "null" for a
        // null message.
        pw.append(message);
        throwable.printStackTrace(pw);
        // Auto-flush only fires on println, so flush explicitly before reading the buffer.
        pw.flush();
        sw.flush();
        return sw.toString();
    }

    /**
     * Returns the name of the shared delegate, which can differ from this instance's clazzName.
     */
    @Override
    public String getName() {
        return EMMLogger.Log.getName();
    }
}
