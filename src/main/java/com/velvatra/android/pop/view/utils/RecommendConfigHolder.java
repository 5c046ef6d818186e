package com.velvatra.android.pop.view.utils;

import app.ui.CmsKeys;
import app.ui.CmsLoader;
import app.ui.JsonLoader;
import app.ui.PremiumProduct;

/**
 * The CMS entry under the archive key: the open-with recommendations' enable switch.
 */
public class RecommendConfigHolder extends CmsLoader {
    private static RecommendConfigHolder instance;

    public RecommendConfigHolder() {
        super(CmsKeys.archiveKey);
        instance = this;
    }

    /** The holder ModuleRegistry registered, or null before it did. */
    public static RecommendConfigHolder getInstance() {
        return instance;
    }

    /** The recommendation rules, or null when the CMS has none. */
    public RecommendConfig getConfig() {
        PremiumProduct data = getData();
        return data instanceof RecommendConfig ? (RecommendConfig) data : null;
    }

    @Override
    protected PremiumProduct parseData(String data, int dataSource, boolean loadFromDisk) {
        JsonLoader<PremiumProduct> loader = new JsonLoader<PremiumProduct>(new RecommendConfig());
        try {
            loader.parse(data);
        } catch (Exception e) {
            onError(e);
            return null;
        }
        return loader.result;
    }
}
