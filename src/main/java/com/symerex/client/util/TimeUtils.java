package com.symerex.client.util;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Clock readings and time formatting.
 * now() and the *Millis readings are wall-clock milliseconds; the *Seconds readings, currentTime()
 * and the rounding helpers give epoch seconds (the unit of the guide's start and end times).
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** Wall-clock time in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    /** Wall-clock time in milliseconds, used as a creation stamp. */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /** Milliseconds since boot, for measuring durations. */
    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public static long elapsedMillis() {
        return SystemClock.elapsedRealtime();
    }

    /** Wall-clock time in epoch seconds. */
    public static long currentTime() {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    public static long nowSeconds() {
        return currentTime();
    }

    public static long currentTimeSeconds() {
        return currentTime();
    }

    public static long getCurrentTimeSeconds() {
        return currentTime();
    }

    /** Epoch seconds of the given milliseconds, rounded down to a multiple of the minutes. */
    public static long roundDown(int minutes, long timeMillis) {
        return floorToMinutes(minutes, TimeUnit.MILLISECONDS.toSeconds(timeMillis));
    }

    public static long roundTime(int minutes, long timeMillis) {
        return roundDown(minutes, timeMillis);
    }

    public static long truncate(int minutes, long timeMillis) {
        return roundDown(minutes, timeMillis);
    }

    public static long startTimeSeconds(int minutes, long timeMillis) {
        return roundDown(minutes, timeMillis);
    }

    /** Epoch seconds rounded down to a multiple of the minutes: 10:47 with 30 gives 10:30. */
    public static long floorToMinutes(int minutes, long timeSeconds) {
        long step = minutes * 60L;
        return timeSeconds - timeSeconds % step;
    }

    /** The current time in epoch seconds, rounded down to a multiple of the minutes. */
    public static long currentTimeRounded(int minutes) {
        return roundDown(minutes, now());
    }

    public static long getStartTime(int minutes) {
        return currentTimeRounded(minutes);
    }

    public static long getTimeWithOffset(int minutes) {
        return currentTimeRounded(minutes);
    }

    /** Start of the current guide slot of the given length in minutes, in epoch seconds. */
    public static long currentSlotStart(int minutes) {
        return currentTimeRounded(minutes);
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String getTimeZone() {
        return getTimezone();
    }

    public static Calendar toCalendar(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /** Whole days from now until the time in milliseconds (negative once past). */
    public static long daysUntil(long timeMillis) {
        return TimeUnit.MILLISECONDS.toDays(timeMillis - now());
    }

    public static String format(long timeMillis, String pattern) {
        return format(pattern, new Date(timeMillis));
    }

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatTime(long timeMillis, String pattern) {
        return format(timeMillis, pattern);
    }

    /** The time of day of the date, in 24-hour or 12-hour form (with or without the AM/PM marker). */
    public static String formatTime(Date date, boolean showAmPm, boolean is24Hour, Locale locale) {
        String pattern = is24Hour ? "HH:mm" : (showAmPm ? "h:mm a" : "h:mm");
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    /** "start - end" in the time pattern. */
    public static String formatTimeRange(long startMillis, long endMillis, int flags, String pattern, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        return format.format(new Date(startMillis)) + " - " + format.format(new Date(endMillis));
    }
}
