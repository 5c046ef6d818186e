/*
 * Parses the rating-dialog settings loaded under CmsKeys.logKey and keeps the latest result in
 * config for RateDialogHelper. A parse failure leaves config null, so callers fall back to their
 * defaults. A successful parse passes its version on, and a changed version resets the stored
 * scene state.
 */
package app.ui;

import com.velvatra.android.pop.app.messagebox.ModuleRegistry;

public class RateConfigStore extends CmsLoader {
    public RateConfig config;

    public RateConfigStore() {
        super(CmsKeys.logKey, true);
    }

    @Override
    protected synchronized PremiumProduct parseData(String data, int ver, boolean fromFile) {
        JsonLoader<RateConfig> loader = new JsonLoader<RateConfig>(new RateConfig());
        try {
            loader.load(data);
        } catch (Exception e) {
            e.printStackTrace();
            loader.data = null;
        }
        config = loader.data;

        if (config != null) {
            RateDialogHelper.resetScenesIfVersionChanged(config.version);
        }
        return config;
    }

    public static RateConfigStore getInstance() {
        return (RateConfigStore) ModuleRegistry.getInstance().get(CmsKeys.logKey);
    }
}
