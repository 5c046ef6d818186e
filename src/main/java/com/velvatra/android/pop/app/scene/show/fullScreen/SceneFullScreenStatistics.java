/*
 * Logs full-screen scene events through StatisticsManager. Each public method fixes the event name
 * and passes the scene's style and feature labels.
 */
package com.velvatra.android.pop.app.scene.show.fullScreen;

import android.text.TextUtils;

import org.json.JSONObject;

import com.velvatra.android.statistics.StatisticsManager;

public class SceneFullScreenStatistics {

    public static void reportShow(String style, String feature) {
        report("scene_fs_show", style, feature);
    }

    public static void reportClickOpen(String style, String feature) {
        report("scene_fs_click_open", style, feature);
    }

    public static void reportClickClose(String style, String feature) {
        report("scene_fs_click_close", style, feature);
    }

    public static void reportBack(String style, String feature) {
        report("scene_fs_back", style, feature);
    }

    private static void report(String action, String styleStatistics, String featureStatistics) {
        // An event missing either label, whether null or empty, is dropped rather than logged.
        if (TextUtils.isEmpty(styleStatistics) || TextUtils.isEmpty(featureStatistics)) {
            return;
        }

        try {
            JSONObject param = new JSONObject();
            param.put("style", styleStatistics);
            param.put("feature", featureStatistics);

            StatisticsManager.getInstance().log(action, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
