/*
 * Holds the activity-splash settings read from one JSON object: a begin/end time window, a show
 * limit, an interval in hours and a version.
 */
package com.velvatra.android.pop.app.premium;

import app.ui.PremiumProduct;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumActiveData extends PremiumProduct {

    public String beginTime;
    public String endTime;
    public int showCount = 0;
    public int interval = 24;
    public int version = 0;

    PremiumActiveData(String cmsJson) {
            JSONObject root;
            // If the JSON cannot be parsed, the exception is dropped and the fields keep showCount
            // 0, interval 24, version 0, with null begin and end times.
            try {
                root = new JSONObject(cmsJson);
                beginTime = root.optString("begin_time");
                endTime = root.optString("end_time");
                showCount = root.optInt("show_count", 0);
                interval = root.optInt("interval", 24);
                this.version = root.optInt("v", 0);
            } catch ( JSONException e ) {

            }

    }
}
