/*
 * Sends show and click events for a recommendation item to the statistics manager with the source
 * package, the recommended target and the case type. A null item is ignored, and failures are only
 * printed.
 */
package app.ui;

import com.velvatra.android.statistics.StatisticsManager;

import org.json.JSONObject;

public class RecommendStats {
    public static void reportShow(RecommendItem item) {
        report("apk_property_recommend_show", item);
    }

    public static void reportClick(RecommendItem item) {
        report("apk_property_recommend_click", item);
    }

    private static void report(String event, RecommendItem item) {
        if (item != null) {
            // The target is the package name for "app" items, the url for "page" items, and an
            // empty string for any other type.
            String rePackage = "app".equals(item.type) ? item.packageName :
                    ("page".equals(item.type) ? item.url : "");
            try {
                JSONObject json = new JSONObject();
                json.put("package", item.sourcePackage);
                json.put("re_package", rePackage);
                json.put("type", item.caseType);
                StatisticsManager.getInstance().reportEvent(event, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
