package app.ui;

import org.json.JSONObject;

/**
 * Caps over all scenes; -1 means no cap.
 */
public class SceneLimits {
    public int dailyLimit = -1;

    public void parse(JSONObject json) {
        if (json != null) {
            dailyLimit = json.optInt("dailyLimit", dailyLimit);
        }
    }
}
