/*
 * Holds the open-screen ad settings parsed from a JSON object: a protection period, a splash
 * interval and a list of ad items, each filled by AdItem.parseJson.
 */
package com.velvatra.android.pop.app.openscreenad;

import app.ui.PremiumProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenScreenAdConfig extends PremiumProduct {

    public List<AdItem> ads;
    public int protectTime = 24;
    public int intervalCount = 2;

    public static class AdItem {

        public String actionUrl, sourceUrl, startDate, endDate;
        public boolean adOpen = true;
        public int adMode = 0;
        public String adId;   //Ad的ID
        public String channel; //广告渠道

        /**
         * Missing string keys become empty strings through optString, while ad_open defaults to
         * true and ad_mode to 0.
         */
        public void parseJson(JSONObject json) {
            actionUrl = json.optString("action_url");
            sourceUrl = json.optString("source_url");
            startDate = json.optString("start_date");
            endDate = json.optString("end_date");
            adOpen = json.optBoolean("ad_open", true);
            adMode = json.optInt("ad_mode");
            adId = json.optString("id","");
            channel = json.optString("channel","");
        }

        public boolean isModeOne() {
            return adMode == 1;
        }
    }

    @Override
    public void parseJson(JSONObject json) {
        JSONArray array = json.optJSONArray("ads");
        // Both settings are read before the array check, so they update even when the config
        // carries no ads.
        protectTime = json.optInt("protect_time", 24);
        intervalCount = json.optInt("interval_count", 2);
        // With a missing or empty ads array the list is left as it was, which is null on a fresh
        // object.
        if (array == null || array.length() == 0) {
            return;
        }
        this.ads = new ArrayList<>();

        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject object = array.optJSONObject(i);
            if (null == object) {
                continue;
            }
            AdItem data = new AdItem();
            data.parseJson(object);
            this.ads.add(data);
        }
    }
}
