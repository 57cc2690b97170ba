package com.lansabex.emm.sdk.log.apis;

import android.content.Context;
import android.content.Intent;
import android.webkit.ConsoleMessage;

import java.io.PrintWriter;
import java.io.StringWriter;

import logsupport.ExtensionHolder;

public class EMMLog {

    public static final void initEmmLog(Context context) {
        try {
            if (ExtensionHolder.logConfig == null) {
                ExtensionHolder.logConfig = LogConfig.getInstance(context);
            }
            ExtensionHolder.logConfig.init(context.getApplicationContext().getApplicationInfo().packageName);
            ExtensionHolder.logConfig.getLoggerAppender("LOGCAT").stop();
        } catch (Exception e) {
            log(true, "initLogEMMConfig : Exception");
            logException(true, e);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("initLogEMMConfig Level = ").append(ExtensionHolder.logConfig.getRootLevel());
        sb.append(", MaxSize = ").append(ExtensionHolder.logConfig.getMaxFileSize());
        sb.append(", MaxHistory = ").append(ExtensionHolder.logConfig.getMaxHistory());
        sb.append(", Dir = ").append(ExtensionHolder.logConfig.getLogDir());
        log(true, sb.toString());
    }

    /**
     * Sends the log to server.
     */
    public static final void sendLog() {
        LogTransfer logTransfer = new LogTransfer();
        logTransfer.sendLogToServer();
    }

    /**
     * Sets the debug mode to enable or disable debug logging.<br/>
     * @param context The context to set debug mode.
     */
    public static final void setDebugMode(Context context) {
        ExtensionHolder.debugMode = (2 == (2 & context.getApplicationInfo().flags));
    }

    /**
     * Sets the log configuration
     *
     * @param intent The set log configuration intent.
     */
    public static final void setConfig(Intent intent) {
        ExtensionHolder.logConfig.setConfig(intent);
        ExtensionHolder.configured = true;
    }

    /**
     * Checks that debug mode is enabled or not.<br/>
     *
     * @return If it is true, debug mode is enabled. If it is false, debug mode is disabled.
     */
    public static final boolean getDebugMode() {
        return ExtensionHolder.debugMode;
    }

    /**
     * Logs the message.<br/>
     *
     * @param message The string message to log.
     */
    public static final void log(String message) {
        ExtensionHolder.writeLog("", message, 0, ExtensionHolder.debugMode);
    }

    public static final void log(boolean onlyDebug, String message) {
        ExtensionHolder.writeLog("", message, 0, onlyDebug);
    }

    /**
     * Logs the debug level log.<br/>
     *
     * @param message The string message to log.
     */
    public static final void logDebug(String message) {
        ExtensionHolder.writeLog("", message, 0, ExtensionHolder.debugMode);
    }

    /**
     * Logs the info level log.<br/>
     *
     * @param message The string message to log.
     */
    public static final void logInfo(String message) {
        ExtensionHolder.writeLog("", message, 1, ExtensionHolder.debugMode);
    }

    /**
     * Logs the warning level log.<br/>
     *
     * @param warning The string warning to log.
     */
    public static final void logWarn(String warning) {
        ExtensionHolder.writeLog("", warning, 2, ExtensionHolder.debugMode);
    }

    /**
     * Logs the error level log.<br/>
     *
     * @param error The string error to log.
     */
    public static final void logError(String error) {
        ExtensionHolder.writeLog("", error, 3, ExtensionHolder.debugMode);
    }

    public static final void logException(boolean onlyDebug, Exception e) {
        Throwable throwable = e;
        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter, true);
        throwable.printStackTrace(pWriter);
        pWriter.flush();
        sWriter.flush();
        ExtensionHolder.writeLog("", sWriter.toString(), 2, onlyDebug);
    }

    public static final void logException(Exception e) {
        Throwable throwable = e;
        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter, true);
        throwable.printStackTrace(pWriter);
        pWriter.flush();
        sWriter.flush();
        ExtensionHolder.writeLog("", sWriter.toString(), 2, ExtensionHolder.debugMode);
    }

    public static final void logException(boolean onlyDebug, Throwable throwable) {
        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter, true);
        throwable.printStackTrace(pWriter);
        pWriter.flush();
        sWriter.flush();

        ExtensionHolder.writeLog("", sWriter.toString(), 2, onlyDebug);
    }

    public static final void logException(Throwable throwable) {

        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter, true);
        throwable.printStackTrace(pWriter);
        pWriter.flush();
        sWriter.flush();

        ExtensionHolder.writeLog("", sWriter.toString(), 2, ExtensionHolder.debugMode);
    }

    public static final void sendLog(ResponseListener listener) {
        LogTransfer transfer = new LogTransfer(listener);

        transfer.sendLogToServer();
    }

    public static final void webLog(String targetKey, int line, String msg) {
        String message = targetKey + "" + msg + ":" + line;
        ExtensionHolder.writeLog("Web Console", message, 1, ExtensionHolder.debugMode);
    }

    public static final boolean webLog(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message() + "" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber();
        ExtensionHolder.writeLog("Web Console", message, 1, ExtensionHolder.debugMode);
        return true;
    }
}
