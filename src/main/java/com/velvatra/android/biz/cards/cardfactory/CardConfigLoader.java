/*
 * Loads the CMS entry under the share key through one eagerly created shared instance, parsing its
 * text into a PremiumProduct.
 */
package com.velvatra.android.biz.cards.cardfactory;

import app.ui.CmsKeys;
import app.ui.CmsLoader;
import app.ui.JsonLoader;
import app.ui.PremiumProduct;

/**
 * The CMS entry under the share key: the card list's enable switch.
 */
public class CardConfigLoader extends CmsLoader {
    private static final CardConfigLoader instance = new CardConfigLoader();

    public static CardConfigLoader getInstance() {
        return instance;
    }

    /**
     * Private, so getInstance is the only way to reach the loader.
     */
    private CardConfigLoader() {
        super(CmsKeys.shareKey);
    }

    @Override
    protected PremiumProduct parseData(String data, int dataSource, boolean loadFromDisk) {
        JsonLoader<PremiumProduct> loader = new JsonLoader<>(new PremiumProduct());
        try {
            loader.parse(data);
        } catch (Exception e) {
            // Parse errors are reported through onError and give null rather than a partial
            // result.
            onError(e);
            return null;
        }
        return loader.result;
    }
}
