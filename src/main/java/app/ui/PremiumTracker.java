package app.ui;

import com.velvatra.android.statistics.StatisticsManager;

/**
 * Reports each change of the premium state.
 */
public class PremiumTracker {

    public static void report(boolean premium) {
        StatisticsManager.getInstance().logEvent("premium_state", premium ? "on" : "off");
    }
}
