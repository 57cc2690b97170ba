/*
 * Wraps a mutable Calendar with a time zone that only decides how toString prints it, giving
 * parsing, field access, comparison and arithmetic in one type. Every plus, minus and with method
 * changes this instance and returns it for chaining. getCalendar and toDateTime hand out the same
 * Calendar, so a change made through any holder shows in all of them. Formats are created anew on
 * each call, so no SimpleDateFormat instance is shared between threads.
 */
package com.lansabex.emm.emmagent.core.support;

import android.annotation.SuppressLint;

import com.lansabex.emm.emmagent.core.support.log.ExceptionLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateTime {

    private static final String ZONE_UTC = "UTC";

    private Calendar calendar;

    /**
     * Read only by toString; getters and comparisons use the calendar's instant in the default
     * zone.
     */
    private TimeZone zone;

    static {
        getFormatUtc().setTimeZone(TimeZone.getTimeZone(ZONE_UTC));
    }

    /**
     * Starts at the current instant in the default zone; the public constructor and parse
     * overwrite the instant afterwards.
     */
    private DateTime() {
        this.calendar = Calendar.getInstance();
        this.zone = TimeZone.getDefault();
    }

    public DateTime(long millis) {
        this();
        calendar.setTimeInMillis(millis);
    }

    public static DateTime parse(String value) {
        return parse(value, null);
    }

    /**
     * With no format given, a trailing 'Z' selects the UTC pattern and anything else the local
     * pattern, read in the default zone. On a ParseException the error is logged and the current
     * time is returned, not null. An empty value throws StringIndexOutOfBoundsException from
     * charAt, which is not caught.
     */
    public static DateTime parse(String value, SimpleDateFormat format) {
        DateTime dateTime = new DateTime();
        try {
            if (format == null) {
                if (value.charAt(value.length() - 1) == 'Z') {
                    format = getFormatUtc();
                } else {
                    format = getFormatLocal();
                }
            }
            // DateFormat.parse may stop before the end of the text, so an offset such as +09:00
            // after the milliseconds is not applied.
            Date date = format.parse(value);
            dateTime.calendar.setTime(date);

        } catch (ParseException e) {
            ExceptionLog.unexpected(e);
        }
        return dateTime;
    }

    private static SimpleDateFormat getFormatDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    private static SimpleDateFormat getFormatLocal() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
    }

    private static SimpleDateFormat getFormatLocalTimeZone() {
        return new SimpleDateFormat("Z", Locale.ENGLISH);
    }

    /**
     * Pins the formatter to UTC so the literal Z matches the printed instant.
     */
    private static SimpleDateFormat getFormatUtc() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone(ZONE_UTC));
        return format;
    }

    public static DateTime now() {
        return new DateTime();
    }

    /**
     * Returns the internal calendar itself, so changes made through it change this DateTime.
     */
    public Calendar getCalendar() {
        return this.calendar;
    }

    public int getDayOfWeek() {
        return this.calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int getHourOfDay() {
        return this.calendar.get(Calendar.HOUR_OF_DAY);
    }

    public long getMillis() {
        return this.calendar.getTimeInMillis();
    }

    public int getMillisOfSecond() {
        return this.calendar.get(Calendar.MILLISECOND);
    }

    public int getMinuteOfHour() {
        return this.calendar.get(Calendar.MINUTE);
    }

    public int getSecondOfMinute() {
        return this.calendar.get(Calendar.SECOND);
    }

    /**
     * Compares instants only; the stored zones play no part.
     */
    public boolean isAfter(DateTime datetime) {
        return this.calendar.after(datetime.calendar);
    }

    public boolean isAfterNow() {
        return isAfter(now());
    }

    public boolean isBefore(DateTime datetime) {
        return this.calendar.before(datetime.calendar);
    }

    public boolean isBeforeNow() {
        return isBefore(now());
    }

    /**
     * Adds the negated count through plusDays, so it also changes this instance.
     */
    public DateTime minusDays(int days) {
        return plusDays(-days);
    }

    public DateTime minusHours(int hours) {
        return plusHours(-hours);
    }

    public DateTime plusDays(int days) {
        // Calendar.add rolls larger fields over, so adding one day to the last day of a month
        // moves into the next month.
        this.calendar.add(Calendar.DAY_OF_MONTH, days);
        return this;
    }

    public DateTime plusHours(int hours) {
        this.calendar.add(Calendar.HOUR_OF_DAY, hours);
        return this;
    }

    public DateTime plusMillis(int millis) {
        this.calendar.add(Calendar.MILLISECOND, millis);
        return this;
    }

    public DateTime plusMinutes(int minutes) {
        this.calendar.add(Calendar.MINUTE, minutes);
        return this;
    }

    public DateTime plusSeconds(int seconds) {
        this.calendar.add(Calendar.SECOND, seconds);
        return this;
    }

    public Date toDate() {
        return this.calendar.getTime();
    }

    /**
     * The new object shares this calendar rather than a copy and differs only in the zone toString
     * uses.
     */
    public DateTime toDateTime(TimeZone zone) {
        DateTime dateTime = new DateTime();
        dateTime.calendar = this.calendar;
        dateTime.zone = zone;
        return dateTime;
    }

    @Override
    public String toString() {
        String result;
        // Only a zone whose ID is exactly "UTC" gets the Z form; any other zone is printed in the
        // default zone of the created formatters.
        if (ZONE_UTC.equals(this.zone.getID())) {
            result = getFormatUtc().format(this.calendar.getTime());
        } else {
            String timeZone = getFormatLocalTimeZone().format(this.calendar.getTime());
            String paddingTimeZone = "";
            // The Z pattern yields offsets like +0900, which become +09:00; any other length
            // appends nothing.
            if (timeZone.length() == 5) {
                String hour = timeZone.substring(0, 3);
                String min = timeZone.substring(3, 5);
                paddingTimeZone = hour + ":" + min;
            }
            result = getFormatLocal().format(this.calendar.getTime()) + paddingTimeZone;
        }
        return result;
    }

    /**
     * Sets one field and leaves the others; the lenient Calendar rolls an hour of 25 into the next
     * day.
     */
    public DateTime withHourOfDay(int hour) {
        this.calendar.set(Calendar.HOUR_OF_DAY, hour);
        return this;
    }

    public DateTime withMillisOfSecond(int millis) {
        this.calendar.set(Calendar.MILLISECOND, millis);
        return this;
    }

    public DateTime withMinuteOfHour(int minute) {
        this.calendar.set(Calendar.MINUTE, minute);
        return this;
    }

    public DateTime withSecondOfMinute(int second) {
        this.calendar.set(Calendar.SECOND, second);
        return this;
    }

    public DateTime withYear(int year) {
        this.calendar.set(Calendar.YEAR, year);
        return this;
    }

}
