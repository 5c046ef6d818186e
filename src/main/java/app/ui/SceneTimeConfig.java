package app.ui;

import org.json.JSONObject;

/**
 * A scene's own time rules; intervalHours is the gap between two shows of the same scene.
 */
public class SceneTimeConfig extends GlobalSceneConfig {
    public int intervalHours;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            intervalHours = json.optInt("intervalHours", intervalHours);
        }
    }
}
