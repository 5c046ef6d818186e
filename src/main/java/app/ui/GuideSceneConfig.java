package app.ui;

import org.json.JSONObject;

/**
 * A guide scene; autoFloat turns the floating window on without asking.
 */
public class GuideSceneConfig extends SceneConfig {
    public boolean autoFloat;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        autoFloat = json.optBoolean("autoFloat", autoFloat);
    }
}
