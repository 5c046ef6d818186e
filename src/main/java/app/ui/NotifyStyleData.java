package app.ui;

import org.json.JSONObject;

/**
 * How the new-file alerts show: floating window interval and duration (ms), storage thresholds
 * (percent), notification-bar style and the daily cap.
 */
public class NotifyStyleData {
    public long floatInterval;
    public long floatDuration;
    public int firstPercent;
    public int secondPercent;
    public int style;
    public int maxShowCount;

    public void parse(JSONObject json) {
        floatInterval = json.optLong("floatInterval", floatInterval);
        floatDuration = json.optLong("floatDuration", floatDuration);
        firstPercent = json.optInt("firstPercent", firstPercent);
        secondPercent = json.optInt("secondPercent", secondPercent);
        style = json.optInt("style", style);
        maxShowCount = json.optInt("maxShowCount", maxShowCount);
    }
}
