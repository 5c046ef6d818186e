package app.ui;

import com.velvatra.android.statistics.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers where the user entered a feature from ("analysis_pos" = "home" ...) and writes
 * each entry to the local statistics log. A false "replace" keeps an entry point already known.
 */
public class EventTracker {

    private static final EventTracker instance = new EventTracker();
    private final Map<String, String> values = new HashMap<String, String>();

    public static EventTracker getInstance() {
        return instance;
    }

    public synchronized void putValue(String key, String value, boolean replace) {
        if (replace || !values.containsKey(key)) {
            values.put(key, value);
        }
    }

    public void track(String key, String value, boolean replace) {
        putValue(key, value, replace);
        StatisticsManager.getInstance().logEvent(key, value);
    }

    public void logEvent(String key, String value, boolean replace) {
        track(key, value, replace);
    }

    /** Tracks the kind of place the path is in. */
    public void logPathEvent(String path, String action, boolean replace) {
        track(com.velvatra.android.statistics.CardStatistics.getCardKey(path) + "_pos", action, replace);
    }

    /** Entry points are kept for one visit of the file log; a log change starts again. */
    public synchronized void refresh() {
        values.clear();
    }
}
