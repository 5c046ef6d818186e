/*
 * Logs the analysis dialog's show and click events to StatisticsManager, each as a JSON object
 * with a single eventValue field. Exceptions are printed and swallowed, so reporting does not
 * interrupt the caller.
 */
package com.velvatra.android.pop.app.analysis;

import org.json.JSONObject;

import com.velvatra.android.statistics.StatisticsManager;

public class AnalysisStatistics {

    /**
     * 对话框展示
     */
    public static void recordShowEvent() {
        try {
            JSONObject object = new JSONObject();
            object.put("eventValue", "show");
            StatisticsManager.getInstance().logEvent("a_freespace_d_show", object);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 对话框点击
     */
    public static void recordClickEvent() {
        try {
            JSONObject object = new JSONObject();
            object.put("eventValue", "click");
            StatisticsManager.getInstance().logEvent("a_freespace_d_click", object);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
