/*
 * Wraps an SLF4J Logger looked up by class name and forwards every logging and level-check call to
 * it, adding fatal calls that log at error level under LogLevel.FATAL_MARKER. Calls that carry a
 * Throwable do not hand the exception to the delegate. Instead, getStackTrace first joins the
 * message and the printed stack trace into one string, and that text is logged as a plain message.
 * The wrapper holds no state beyond the delegate and the recorded name, and needs no call order.
 */
package com.lansabex.emm.sdk.log.apis;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Implementing Logger lets an instance stand wherever an SLF4J Logger is expected, and calls
 * through either type reach the Throwable overloads below when the argument's static type is
 * Throwable.
 */
public class EMMLogger implements Logger {
    /**
     * The logger of this instance's name.
     */
    final Logger Log;
    /**
     * Only written, never read, by the shown code. getName reports the delegate's name
     * instead.
     */
    String clazzName = "";

    /**
     * The delegate is named by the binary class name, so a nested class Inner inside Outer in
     * package p yields "p.Outer$Inner". A null class throws NullPointerException at
     * clazz.getName().
     */
    public EMMLogger(Class<?> clazz) {
        clazzName = clazz.getName();
        Log = LoggerFactory.getLogger(clazz.getName());
    }

    /**
     * Passing the same string that Class.getName would return gives the same delegate as the Class
     * constructor. LoggerFactory decides what a null or empty name does.
     */
    public EMMLogger(String className) {
        clazzName = className;
        Log = LoggerFactory.getLogger(className);
    }

    /**
     * Always returns a new instance.
     */
    public static EMMLogger create(Class<?> clazz) {
        return new EMMLogger(clazz);
    }

    public static EMMLogger create(String className) {
        return new EMMLogger(className);
    }

    /**
     * Overloads without a Throwable parameter pass format and arguments through unchanged, so the
     * delegate does any "{}" placeholder substitution.
     */
    @Override
    public void debug(Marker marker, String format) {
        Log.debug(marker, format);
    }

    @Override
    public void debug(Marker marker, String format, Object arg) {
        Log.debug(marker, format, arg);
    }

    @Override
    public void debug(Marker marker, String format, Object arg1, Object arg2) {
        Log.debug(marker, format, arg1, arg2);
    }

    /**
     * Example: debug(m, "Load failed", new IOException("disk")) logs "Load
     * failedjava.io.IOException: disk" followed by the frame lines. printStackTrace writes the
     * exception's toString right after the message with no separator.
     */
    public void debug(Marker marker, String format, Throwable arg) {
        Log.debug(marker, getStackTrace(format, arg));
    }

    @Override
    public void debug(Marker marker, String format, Object... arguments) {
        Log.debug(marker, format, arguments);
    }

    @Override
    public void debug(String format) {
        Log.debug(format);
    }

    @Override
    public void debug(String format, Object arg) {
        Log.debug(format, arg);
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        Log.debug(format, arg1, arg2);
    }

    /**
     * A call such as debug("id {}", ex), with ex statically typed as Throwable, resolves here
     * rather than to debug(String, Object). The "{}" therefore stays unsubstituted and the trace
     * is appended instead.
     */
    public void debug(String format, Throwable arg) {
        Log.debug(getStackTrace(format, arg));
    }

    @Override
    public void debug(String format, Object... arguments) {
        Log.debug(format, arguments);
    }

    @Override
    public void error(Marker marker, String format) {
        Log.error(marker, format);
    }

    @Override
    public void error(Marker marker, String format, Object arg) {
        Log.error(marker, format, arg);
    }

    @Override
    public void error(Marker marker, String format, Object arg1, Object arg2) {
        Log.error(marker, format, arg1, arg2);
    }

    public void error(Marker marker, String format, Throwable arg) {
        Log.error(marker, getStackTrace(format, arg));
    }

    @Override
    public void error(Marker marker, String format, Object... arguments) {
        Log.error(marker, format, arguments);
    }

    @Override
    public void error(String format) {
        Log.error(format);
    }

    @Override
    public void error(String format, Object arg) {
        Log.error(format, arg);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        Log.error(format, arg1, arg2);
    }

    /**
     * The stack-trace text is built before the delegate is called, so it is built even when error
     * logging is disabled. Check isErrorEnabled first where that cost matters.
     */
    @Override
    public void error(String format, Throwable arg) {
        Log.error(getStackTrace(format, arg));
    }

    @Override
    public void error(String format, Object... arguments) {
        Log.error(format, arguments);
    }

    /**
     * Every fatal overload logs at error level, and the delegate receives LogLevel.FATAL_MARKER.
     * In the Marker overloads the marker argument is not passed on, so a caller's marker does not
     * reach the delegate.
     */
    public void fatal(Marker marker, String format) {
        Log.error(LogLevel.FATAL_MARKER, format);
    }

    public void fatal(Marker marker, String format, Object arg) {
        Log.error(LogLevel.FATAL_MARKER, format, arg);
    }

    public void fatal(Marker marker, String format, Object arg1, Object arg2) {
        Log.error(LogLevel.FATAL_MARKER, format, arg1, arg2);
    }

    public void fatal(Marker marker, String format, Throwable arg) {
        Log.error(LogLevel.FATAL_MARKER, getStackTrace(format, arg));
    }

    public void fatal(Marker marker, String format, Object... arguments) {
        Log.error(LogLevel.FATAL_MARKER, format, arguments);
    }

    /**
     * Overloads without a Marker still add FATAL_MARKER, so at the delegate fatal and error
     * records differ only by that marker.
     */
    public void fatal(String format) {
        Log.error(LogLevel.FATAL_MARKER, format);
    }

    public void fatal(String format, Object arg) {
        Log.error(LogLevel.FATAL_MARKER, format, arg);
    }

    public void fatal(String format, Object arg1, Object arg2) {
        Log.error(LogLevel.FATAL_MARKER, format, arg1, arg2);
    }

    /**
     * Same stack-trace rendering as the other Throwable overloads, combined with FATAL_MARKER and
     * error level.
     */
    public void fatal(String format, Throwable arg) {
        Log.error(LogLevel.FATAL_MARKER, getStackTrace(format, arg));
    }

    public void fatal(String format, Object... arguments) {
        Log.error(LogLevel.FATAL_MARKER, format, arguments);
    }

    @Override
    public void info(Marker marker, String format) {
        Log.info(marker, format);
    }

    @Override
    public void info(Marker marker, String format, Object arg) {
        Log.info(marker, format, arg);
    }

    @Override
    public void info(Marker marker, String format, Object arg1, Object arg2) {
        Log.info(marker, format, arg1, arg2);
    }

    public void info(Marker marker, String format, Throwable arg) {
        Log.info(marker, getStackTrace(format, arg));
    }

    @Override
    public void info(Marker marker, String format, Object... arguments) {
        Log.info(marker, format, arguments);
    }

    @Override
    public void info(String format) {
        Log.info(format);
    }

    @Override
    public void info(String format, Object arg) {
        Log.info(format, arg);
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        Log.info(format, arg1, arg2);
    }

    public void info(String format, Throwable arg) {
        Log.info(getStackTrace(format, arg));
    }

    @Override
    public void info(String format, Object... arguments) {
        Log.info(format, arguments);
    }

    /**
     * Level checks consult only the delegate. Fatal has no check of its own;
     * isErrorEnabled(LogLevel.FATAL_MARKER) asks the delegate exactly what fatal calls rely on.
     */
    @Override
    public boolean isDebugEnabled() {
        return Log.isDebugEnabled();
    }

    @Override
    public boolean isDebugEnabled(Marker marker) {
        return Log.isDebugEnabled(marker);
    }

    @Override
    public boolean isErrorEnabled() {
        return Log.isErrorEnabled();
    }

    @Override
    public boolean isErrorEnabled(Marker marker) {
        return Log.isErrorEnabled(marker);
    }

    @Override
    public boolean isInfoEnabled() {
        return Log.isInfoEnabled();
    }

    @Override
    public boolean isInfoEnabled(Marker marker) {
        return Log.isInfoEnabled(marker);
    }

    @Override
    public boolean isTraceEnabled() {
        return Log.isTraceEnabled();
    }

    @Override
    public boolean isTraceEnabled(Marker marker) {
        return Log.isTraceEnabled(marker);
    }

    @Override
    public boolean isWarnEnabled() {
        return Log.isWarnEnabled();
    }

    @Override
    public boolean isWarnEnabled(Marker marker) {
        return Log.isWarnEnabled(marker);
    }

    @Override
    public void trace(Marker marker, String format) {
        Log.trace(marker, format);
    }

    @Override
    public void trace(Marker marker, String format, Object arg) {
        Log.trace(marker, format, arg);
    }

    @Override
    public void trace(Marker marker, String format, Object arg1, Object arg2) {
        Log.trace(marker, format, arg1, arg2);
    }

    public void trace(Marker marker, String format, Throwable arg) {
        Log.trace(marker, getStackTrace(format, arg));
    }

    @Override
    public void trace(Marker marker, String format, Object... arguments) {
        Log.trace(marker, format, arguments);
    }

    @Override
    public void trace(String format) {
        Log.trace(format);
    }

    @Override
    public void trace(String format, Object arg) {
        Log.trace(format, arg);
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        Log.trace(format, arg1, arg2);
    }

    public void trace(String format, Throwable arg) {
        Log.trace(getStackTrace(format, arg));
    }

    @Override
    public void trace(String format, Object... arguments) {
        Log.trace(format, arguments);
    }

    @Override
    public void warn(Marker marker, String format) {
        Log.warn(marker, format);
    }

    @Override
    public void warn(Marker marker, String format, Object arg) {
        Log.warn(marker, format, arg);
    }

    @Override
    public void warn(Marker marker, String format, Object arg1, Object arg2) {
        Log.warn(marker, format, arg1, arg2);
    }

    public void warn(Marker marker, String format, Throwable arg) {
        Log.warn(marker, getStackTrace(format, arg));
    }

    @Override
    public void warn(Marker marker, String format, Object... arguments) {
        Log.warn(marker, format, arguments);
    }

    @Override
    public void warn(String format) {
        Log.warn(format);
    }

    @Override
    public void warn(String format, Object arg) {
        Log.warn(format, arg);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        Log.warn(format, arg1, arg2);
    }

    public void warn(String format, Throwable arg) {
        Log.warn(getStackTrace(format, arg));
    }

    @Override
    public void warn(String format, Object... arguments) {
        Log.warn(format, arguments);
    }

    /**
     * Builds the single string that every Throwable overload logs. A null message appends the text
     * "null", and a null throwable throws NullPointerException here, before the delegate is ever
     * called.
     */
    private String getStackTrace(String message, Throwable throwable) {
        StringWriter sw = new StringWriter();
        // Auto-flush is on, but the explicit flush below ensures everything written through pw has
        // reached sw before toString reads it.
        PrintWriter pw = new PrintWriter(sw, true);
        pw.append(message);
        // Writes the throwable's toString, then one tab-indented "at" line per frame, then any
        // cause and suppressed sections. Each line ends with the platform line separator, so the
        // result ends with a line break.
        throwable.printStackTrace(pw);
        pw.flush();
        // StringWriter.flush does nothing; toString returns the whole buffer.
        sw.flush();
        return sw.toString();
    }

    /**
     * Reports the delegate's name, which for the constructors above is the string given to
     * LoggerFactory.getLogger.
     */
    @Override
    public String getName() {
        return Log.getName();
    }
}
