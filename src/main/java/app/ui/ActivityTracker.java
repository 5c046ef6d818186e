package app.ui;

import android.app.Activity;

import com.velvatra.android.statistics.StatisticsManager;

/**
 * Writes each screen the user opens to the local statistics log.
 */
public class ActivityTracker {

    public static void track(Activity activity) {
        StatisticsManager.getInstance().logScreen(activity.getClass().getSimpleName());
    }
}
