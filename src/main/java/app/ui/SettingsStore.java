/*
 * Holds the process-wide product settings loaded through CmsLoader: parseData turns fetched JSON
 * into a ProductSettings, and postProcess keeps that result as the current settings before passing
 * it on. Until a load finishes, the settings hold the defaults from reset().
 */
package app.ui;

import android.text.TextUtils;

import com.velvatra.android.util.Logger;

import org.json.JSONObject;

public class SettingsStore extends CmsLoader {
    private static volatile SettingsStore instance;

    public static SettingsStore getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if(instance == null) {
            synchronized (SettingsStore.class) {
                if(instance == null) {
                    instance = new SettingsStore();
                }
            }
        }

        return instance;
    }

    private ProductSettings settings;

    private SettingsStore() {
        super(CmsKeys.homeKey, true);
        settings = new ProductSettings();
        settings.reset();
    }

    @Override
    protected synchronized PremiumProduct parseData(String json, int mark, boolean requireFetch) {
        final ProductSettings data = new ProductSettings();
        // Empty or unparsable JSON yields default settings instead of null.
        if(!TextUtils.isEmpty(json)) {
            try {
                data.fromJson(new JSONObject(json));
            } catch (Exception e) {
                Logger.debug(e.toString());
                // Failed to parse; fall back to the defaults.
                data.reset();
            }
        } else {
            data.reset();
        }

        return data;
    }

    @Override
    protected PremiumProduct postProcess(final PremiumProduct premiumProduct) {
        if(premiumProduct != null) {
            // The cast holds for objects built by parseData; a null result keeps the previous
            // settings.
            settings = (ProductSettings)premiumProduct;
        }
        return super.postProcess(premiumProduct);
    }

}
