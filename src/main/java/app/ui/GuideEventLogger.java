/*
 * Sends a guide event to StatisticsManager under "newfileguide", as a JSON object holding the
 * given event and action.
 */
package app.ui;

import org.json.JSONObject;

import com.velvatra.android.statistics.StatisticsManager;

public class GuideEventLogger {
    public static void logGuideEvent(String event, String action) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event", event);
            jsonObject.put("action", action);
            StatisticsManager.getInstance().reportEvent("newfileguide", jsonObject);
        } catch (Exception e) {
            // A thrown Exception is only printed, so it never reaches the caller.
            e.printStackTrace();
        }
    }
}
