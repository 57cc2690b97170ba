/*
 * Maps each level name that LogConfig persists and substitutes into its XML to the logback Level
 * that the root logger is set to at runtime. FATAL_MARKER is the one shared marker named by
 * LogConst.FatalMarker.
 */
package com.lansabex.emm.sdk.log.apis;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

import ch.qos.logback.classic.Level;

public enum LogLevel {

    off("OFF", Level.OFF), fatal("FATAL", Level.OFF), error("ERROR", Level.ERROR), warn("WARN",
            Level.WARN), info("INFO", Level.INFO), debug("DEBUG", Level.DEBUG), trace("TRACE",
                    Level.TRACE);

    private String mlevelString;
    private Level mlevel;

    public static final Marker FATAL_MARKER = MarkerFactory.getMarker(LogConst.FatalMarker);
    
    private LogLevel(String levelString, Level level) {

        mlevelString = levelString;
        mlevel = level;
    }

    public Level getLevel() {
        return mlevel;
    }

    public String getLevelString() {
        return mlevelString;
    }

}
