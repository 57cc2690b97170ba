/*
 * Static helpers for UTC timestamps and day counts built on DateTime.
 */
package com.lansabex.emm.emmagent.core.support;

import java.util.Calendar;
import java.util.TimeZone;

public class DateTimeUtils {

    /**
     * toDateTime only relabels the zone, so the result holds the same instant but prints in the Z
     * form.
     */
    public static DateTime currentUTC() {
        return DateTime.now().toDateTime(TimeZone.getTimeZone("UTC"));
    }

    public static String currentUTCString() {
        return DateTime.now().toDateTime(TimeZone.getTimeZone("UTC")).toString();
    }

    /**
     * Counts whole-day steps until from reaches or passes to, so partial days round up: 36 hours
     * apart gives 2, and a from not before to gives 0.
     */
    public static long daysBetween(DateTime from, DateTime to) {
        Calendar temp = (Calendar) from.getCalendar().clone();

        long days = 0;
        while (temp.before(to.getCalendar())) {
            temp.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }

        return days;
    }

    /**
     * A value without Z is still read in the default zone before relabeling.
     */
    public static DateTime parseUTC(String value) {
        return DateTime.parse(value).toDateTime(TimeZone.getTimeZone("UTC"));
    }

}
