package com.zallalio.health.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Local dates for timestamps in seconds; months count from 1 = January.
 */
public class DateUtils {

    /**
     * Whether the moment falls on today's local date.
     */
    public static boolean isToday(long seconds) {
        // Year and day of year are compared together, because day of year alone would match the
        // same date a year apart.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(seconds * 1000);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The local date and time of a timestamp given as a string of seconds.
     */
    public static String getDate(String seconds) {
        // Throws NumberFormatException on a string that is not a whole number. The first second of
        // December 2023 formats as "2023-12-01 00:00".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
    }

    /**
     * Seconds at local midnight of the month's first day.
     */
    public static long getTimeStampOfFirstDayByMonth(int year, int month) {
        return firstDayOfMonth(year, month).getTimeInMillis() / 1000;
    }

    /**
     * Days in the month with leap years counted: 29 for 2024-02, 28 for 2023-02, 31 for 2023-12.
     */
    public static int getDaysByYearMonth(int year, int month) {
        return firstDayOfMonth(year, month).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static Calendar firstDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day, so the result is local midnight with zero
        // milliseconds.
        calendar.clear();
        // Calendar months count from 0, so month 3 (March) is set as 2.
        calendar.set(year, month - 1, 1);
        return calendar;
    }
}
