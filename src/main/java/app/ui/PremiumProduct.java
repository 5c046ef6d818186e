package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the remote configuration objects (CMS data). JsonLoader hands the parsed JSON to
 * parseJson; the subclasses override it under one of its names (parseJson, parse, fromJson or
 * loadFromJson), which call on one into the next, so each override is reached.
 */
public class PremiumProduct {

    /** The name of the configuration on the CMS, where its loader sets one. */
    public String cmsName;
    /** The "enable" switch every configuration carries. */
    public boolean enabled;

    public void parseJson(JSONObject json) throws JSONException {
        parse(json);
    }

    public void parse(JSONObject json) {
        fromJson(json);
    }

    public void fromJson(JSONObject json) {
        loadFromJson(json);
    }

    public void loadFromJson(JSONObject json) {
        enabled = json.optBoolean("enable", enabled);
    }

    public void reset() {
        enabled = false;
    }

    public void clear() {
        reset();
    }
}
