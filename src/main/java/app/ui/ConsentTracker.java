package app.ui;

import android.content.Context;

import com.velvatra.android.statistics.StatisticsManager;

/**
 * Reports what the user does on the consent screens: a page shown, or a button on it.
 */
public class ConsentTracker {

    public static void track(Context context, String page) {
        StatisticsManager.getInstance().onEvent("gdpr_" + page);
    }

    public static void track(Context context, String page, String button) {
        StatisticsManager.getInstance().onEvent("gdpr_" + page, button);
    }
}
