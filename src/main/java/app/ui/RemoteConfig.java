package app.ui;

import org.json.JSONObject;

/**
 * The CMS entry under the ad key: its enable switch and how many times the cast intro card shows.
 */
public class RemoteConfig extends CmsLoader {
    private static final RemoteConfig instance = new RemoteConfig();

    /** Shown this many times while no remote value is loaded. */
    private static final int DEFAULT_MAX_INTRO_SHOW_COUNT = 3;

    public static RemoteConfig getInstance() {
        return instance;
    }

    private RemoteConfig() {
        super(CmsKeys.adKey);
    }

    public int getMaxIntroShowCount() {
        Config config = (Config) getData();
        return config == null ? DEFAULT_MAX_INTRO_SHOW_COUNT : config.maxIntroShowCount;
    }

    @Override
    protected PremiumProduct parseData(String data, int dataSource, boolean loadFromDisk) {
        JsonLoader<Config> loader = new JsonLoader<>(new Config());
        try {
            loader.parse(data);
        } catch (Exception e) {
            onError(e);
            return null;
        }
        return loader.result;
    }

    static class Config extends PremiumProduct {
        int maxIntroShowCount = DEFAULT_MAX_INTRO_SHOW_COUNT;

        @Override
        public void loadFromJson(JSONObject json) {
            super.loadFromJson(json);
            maxIntroShowCount = json.optInt("max_intro_show_count", maxIntroShowCount);
        }
    }
}
