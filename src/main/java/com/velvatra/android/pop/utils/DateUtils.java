package com.velvatra.android.pop.utils;

import android.content.Context;

import com.velvatra.android.pop.view.AppInfo;

/**
 * Periods counted from the app's first install (AppInfo.firstInstallTime): new users are spared
 * ads and offers for a while, and some prompts are for new users only.
 */
public class DateUtils {
    private static final long HOUR_MILLIS = 60L * 60 * 1000;
    /** Guides are shown in the first week after install. */
    static final long GUIDE_PERIOD_MILLIS = 7 * 24 * HOUR_MILLIS;

    private static long sinceInstall() {
        return System.currentTimeMillis() - AppInfo.firstInstallTime;
    }

    /** Less than the period has passed since install. */
    public static boolean isWithinPeriod(long millis) {
        return sinceInstall() < millis;
    }

    public static boolean isWithinHours(long millis) {
        return isWithinPeriod(millis);
    }

    /** At least the period has passed since install. */
    public static boolean hasElapsed(long millis) {
        return !isWithinPeriod(millis);
    }

    public static boolean isInProtectTime(int hours) {
        return isWithinPeriod(hours * HOUR_MILLIS);
    }

    public static boolean isInNewUserPeriod(int hours) {
        return isWithinPeriod(hours * HOUR_MILLIS);
    }

    public static boolean isGuideAllowed(Context context) {
        return isWithinPeriod(GUIDE_PERIOD_MILLIS);
    }
}
