package app.ui;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The scene config: global time rules, the daily cap over all scenes, and the scenes registered
 * under the dialog ("d_"), notification ("n_") and full-screen ("") keys that the JSON names.
 */
public class SceneRemoteConfig {
    private static final String[] PREFIXES = {"d_", "n_", ""};

    public GlobalSceneConfig globalConfig = new GlobalSceneConfig();
    public SceneLimits limits = new SceneLimits();
    public final Map<String, SceneConfig> scenes = new LinkedHashMap<>();

    public void parse(JSONObject json) {
        globalConfig.parse(json.optJSONObject("global"));
        limits.parse(json.optJSONObject("limits"));
        JSONObject sceneJson = json.optJSONObject("scenes");
        if (sceneJson == null) {
            return;
        }
        Map<String, SceneConfig> known = new LinkedHashMap<>();
        for (String prefix : PREFIXES) {
            SceneRegistry.registerSceneTypes(known, prefix);
            SceneRegistry.registerNotificationTypes(known, prefix);
        }
        for (Map.Entry<String, SceneConfig> entry : known.entrySet()) {
            JSONObject object = sceneJson.optJSONObject(entry.getKey());
            if (object != null) {
                entry.getValue().parse(object);
                scenes.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
