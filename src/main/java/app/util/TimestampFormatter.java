/*
 * Lazily creates one shared holder of a formatter for "yyyy-MM-dd'T'HH:mm:ssZ" with a numeric zone
 * offset, plus a Date captured when the holder is created. getInstance locks on the class so
 * concurrent first calls still create only one instance.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimestampFormatter {
    public static TimestampFormatter instance;
    public final SimpleDateFormat isoFormat;
    public final Date date;

    public TimestampFormatter() {
        new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.KOREA);
        date = new Date();
    }

    public static TimestampFormatter getInstance() {
        synchronized (TimestampFormatter.class) {
            if (null == instance) {
                instance = new TimestampFormatter();
            }
            return instance;
        }

    }


}
