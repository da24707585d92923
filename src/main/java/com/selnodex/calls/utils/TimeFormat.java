/*
 * Date helpers: counting calendar days between a date and today, and formatting numbers with a
 * DecimalFormat pattern.
 */
package com.selnodex.calls.utils;

import java.text.DecimalFormat;
import java.util.Calendar;

public class TimeFormat {
    /** Whole calendar days from that day to today; negative for a day ahead. */
    public static int daysFromToday(Calendar day) {
        // Both ends are cut to midnight and the difference is rounded, so a 23- or 25-hour day
        // across a clock change still counts as one; yesterday at 23:59 gives 1.
        return (int) Math.round((startOfDay(Calendar.getInstance()) - startOfDay(day)) / 86400000.0);
    }

    private static long startOfDay(Calendar calendar) {
        // Cloned so that the caller's Calendar is not changed.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** pad("00", 5) gives "05". */
    public static String pad(String pattern, int value) {
        return new DecimalFormat(pattern).format(value);
    }
}
