/*
 * Provides the activity-splash configuration through one eagerly created loader on the notice key;
 * each parse wraps the JSON in a new PremiumActiveData.
 */
package com.velvatra.android.pop.app.premium;

import app.ui.CmsKeys;
import app.ui.CmsLoader;
import app.ui.PremiumProduct;

public class PremiumActiveConfig extends CmsLoader {


    private static final PremiumActiveConfig instance = new PremiumActiveConfig();
    private PremiumActiveConfig() {
        super(CmsKeys.noticeKey, false);
    }

    @Override
    protected PremiumProduct parseData(String cmsJson, int requestCode, boolean isExpired) {
        // The request code and expiry flag are ignored.
        return new PremiumActiveData(cmsJson);
    }

    public static PremiumActiveConfig getInstance() {
        return instance;
    }

    @Override
    protected String fetchFallback() {
        // Its show_count of 0 lets no activity splash pass the show-count check.
        return "{\"begin_time\": \"\",\"end_time\": \"\",\"show_count\": 0,\"interval\": 24,\"v\": 0}";
    }
}
