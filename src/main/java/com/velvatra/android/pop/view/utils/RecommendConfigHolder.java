package com.velvatra.android.pop.view.utils;

import app.ui.CmsKeys;
import app.ui.CmsLoader;
import app.ui.JsonLoader;
import app.ui.PremiumProduct;

/**
 * The CMS entry under the archive key: the open-with recommendations' enable switch.
 */
public class RecommendConfigHolder extends CmsLoader {
    public RecommendConfigHolder() {
        super(CmsKeys.archiveKey);
    }

    @Override
    protected PremiumProduct parseData(String data, int dataSource, boolean loadFromDisk) {
        JsonLoader<PremiumProduct> loader = new JsonLoader<>(new PremiumProduct());
        try {
            loader.parse(data);
        } catch (Exception e) {
            onError(e);
            return null;
        }
        return loader.result;
    }
}
