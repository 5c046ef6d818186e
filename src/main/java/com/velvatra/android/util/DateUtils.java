package com.velvatra.android.util;

/**
 * Day arithmetic.
 */
public class DateUtils {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** Whole days from one time to a later one (negative when it is earlier). */
    public static long daysBetween(long from, long to) {
        return (to - from) / DAY_MILLIS;
    }
}
