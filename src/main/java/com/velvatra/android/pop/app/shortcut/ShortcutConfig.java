/*
 * An eager singleton whose loader is registered under CmsKeys.updateKey. Each fetched payload is
 * parsed as JSON into a PremiumProduct.
 */
package com.velvatra.android.pop.app.shortcut;

import app.ui.CmsKeys;
import app.ui.CmsLoader;
import app.ui.JsonLoader;
import app.ui.PremiumProduct;

/**
 * The CMS entry under the update key: the shortcut feature's enable switch.
 */
public class ShortcutConfig extends CmsLoader {
    private static final ShortcutConfig instance = new ShortcutConfig();

    public static ShortcutConfig getInstance() {
        return instance;
    }

    private ShortcutConfig() {
        super(CmsKeys.updateKey);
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
