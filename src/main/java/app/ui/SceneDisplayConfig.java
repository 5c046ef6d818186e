package app.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * How one user group (new or old) sees a scene: on/off, style, lifetime cap and gate items.
 */
public class SceneDisplayConfig {
    public boolean enabled;
    public String style;
    public int maxShowTimes = -1;
    public String extra;
    public List<SceneItemConfig> items = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }

    /** A free-space gate item. */
    public void setSpaceConfig(SdcardSpaceConfig config) {
        items.add(config);
    }

    /** A gate item of the log scenes. */
    public void setSetting(SceneItemConfig setting) {
        items.add(setting);
    }

    public void parse(JSONObject json) {
        enabled = json.optBoolean("enabled", enabled);
        style = json.optString("style", style);
        maxShowTimes = json.optInt("maxShowTimes", maxShowTimes);
        extra = json.optString("extra", extra);
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(SceneItemConfig.create(item));
                }
            }
        }
    }
}
