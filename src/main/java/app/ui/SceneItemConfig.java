package app.ui;

import org.json.JSONObject;

/**
 * One entry of a display config's "items". Items of type "size" gate the scene on the new file's
 * size; other types carry data only.
 */
public class SceneItemConfig {
    public String type;
    public long minSize;

    public static SceneItemConfig create(JSONObject json) {
        String type = json.optString("type");
        SceneItemConfig item;
        if ("space".equals(type)) {
            item = new SdcardSpaceConfig();
        } else if ("count".equals(type)) {
            item = new NotificationCountItem();
        } else {
            item = new SceneItemConfig();
        }
        item.type = type;
        item.parse(json);
        return item;
    }

    public void parse(JSONObject json) {
        minSize = json.optLong("minSize", minSize);
    }

    public SceneCondition createCondition() {
        return "size".equals(type) ? new SizeCondition(minSize) : null;
    }
}
