/*
 * Keeps one shared loader for the CMS entry under CmsKeys.sdKey and turns its text into a
 * PremiumProduct through JsonLoader.
 */
package com.velvatra.android.ui.floatingwindows;

import app.ui.CmsKeys;
import app.ui.CmsLoader;
import app.ui.JsonLoader;
import app.ui.PremiumProduct;

/**
 * The CMS entry under the SD key: the floating window's enable switch.
 */
public class FloatingWindowConfig extends CmsLoader {
    private static final FloatingWindowConfig instance = new FloatingWindowConfig();

    public static FloatingWindowConfig getInstance() {
        return instance;
    }

    private FloatingWindowConfig() {
        super(CmsKeys.sdKey);
    }

    @Override
    protected PremiumProduct parseData(String data, int dataSource, boolean loadFromDisk) {
        JsonLoader<PremiumProduct> loader = new JsonLoader<>(new PremiumProduct());
        // A parse failure is passed to onError and yields null rather than a partly filled result.
        try {
            loader.parse(data);
        } catch (Exception e) {
            onError(e);
            return null;
        }
        return loader.result;
    }
}
