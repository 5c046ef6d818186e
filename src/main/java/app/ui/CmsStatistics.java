package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

import com.velvatra.android.statistics.StatisticsManager;

public class CmsStatistics {

    /**
     * Null or empty names are not reported. A JSON failure is only logged.
     */
    public static void reportPull(String cmsName) {
        try {
            if (cmsName != null && !cmsName.isEmpty()) {
                JSONObject data = new JSONObject();
                data.put("cmsName", cmsName);
                StatisticsManager.getInstance().reportEvent("cms_pull_succ", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
