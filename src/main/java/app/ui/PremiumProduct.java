package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the data parsed from one CMS entry: its name and whether it is enabled. The parse hooks
 * chain parseJson → fromJson → loadFromJson → parse, so a subclass overrides the one it names and
 * calls super to read the common fields.
 */
public class PremiumProduct {

    public String cmsName;

    public boolean enabled;

    public void parseJson(JSONObject json) throws JSONException {
        fromJson(json);
    }

    public void fromJson(JSONObject json) {
        loadFromJson(json);
    }

    public void loadFromJson(JSONObject json) {
        parse(json);
    }

    public void parse(JSONObject json) {
        cmsName = json.optString("name", null);
        enabled = json.optBoolean("enable", enabled);
    }

    public void reset() {
        clear();
    }

    public void clear() {
        cmsName = null;
        enabled = false;
    }
}
