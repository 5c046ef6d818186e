package app.ui;

import org.json.JSONObject;

/**
 * How the new-file alerts show: floating window interval (hours) and duration (ms), storage thresholds
 * (percent), notification-bar style and the daily cap.
 */
public class NotifyStyleData {
    public int floatInterval;
    public long floatDuration;
    public int firstPercent;
    public int secondPercent;
    public String style = "01";
    public int maxShowCount;

    public void parse(JSONObject json) {
        floatInterval = json.optInt("floatInterval", floatInterval);
        floatDuration = json.optLong("floatDuration", floatDuration);
        firstPercent = json.optInt("firstPercent", firstPercent);
        secondPercent = json.optInt("secondPercent", secondPercent);
        style = json.optString("style", style);
        maxShowCount = json.optInt("maxShowCount", maxShowCount);
    }
}
