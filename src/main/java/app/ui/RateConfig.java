package app.ui;

import org.json.JSONObject;

/**
 * The rate prompt's config: on/off and how many deleted files bring it up.
 */
public class RateConfig extends PremiumProduct {
    public String version = "";
    public boolean active;
    public int deleteFileThreshold = 1;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        version = json.optString("version", version);
        enabled = json.optBoolean("enabled", enabled);
        active = json.optBoolean("active", active);
        deleteFileThreshold = json.optInt("deleteFileThreshold", deleteFileThreshold);
    }
}
