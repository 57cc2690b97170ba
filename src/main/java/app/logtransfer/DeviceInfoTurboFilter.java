/*
 * Logback consults this filter before each logging call, so decide writes thread-local MDC entries
 * for the pattern to print. It answers NEUTRAL every time, leaving the logger's own level rules to
 * decide whether the event is printed.
 */
package app.logtransfer;

import com.lansabex.emm.sdk.log.apis.LogConfig;
import com.lansabex.emm.sdk.log.apis.LogConst;
import com.lansabex.emm.sdk.log.apis.LogLevel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.MDC;
import org.slf4j.Marker;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.turbo.TurboFilter;
import ch.qos.logback.core.spi.FilterReply;

/**
 * Fills the MDC values that the log pattern prints (Time, Level, AppName, UserID, DeviceID) before
 * each event; it never drops an event.
 */
public class DeviceInfoTurboFilter extends TurboFilter {

    @Override
    public FilterReply decide(Marker marker, Logger logger, Level level, String format,
            Object[] params, Throwable t) {
        // With no level there is nothing to label, so no MDC value is written for this call.
        if (level == null) {
            return FilterReply.NEUTRAL;
        }
        // A fresh formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe, between logging threads.
        MDC.put(LogConst.TimeKey,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
        // A FATAL_MARKER on the event overrides the level name; for example, an ERROR call marked
        // fatal prints FatalMarker's label.
        MDC.put(LogConst.LevelKey, marker != null && marker.contains(LogLevel.FATAL_MARKER)
                ? LogConst.FatalMarker : level.toString());
        LogConfig config = LogConfig.getInstance();
        // Until LogConfig exists, these three entries keep whatever this thread's MDC already
        // held.
        if (config != null) {
            MDC.put(LogConst.AppNameKey, nonNull(config.getAppName()));
            MDC.put(LogConst.UserIDKey, nonNull(config.getUserID()));
            MDC.put(LogConst.DeviceIDKey, nonNull(config.getDeviceID()));
        }
        return FilterReply.NEUTRAL;
    }

    /**
     * Ids that are not set yet are stored as empty strings.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
