package app.ui;

import com.velvatra.android.pop.app.scene.info.show.InfoShowScene;

import org.json.JSONObject;

/**
 * A display config with texts: "content" holds title, msg, btn and icon.
 */
public class SceneStyleConfig extends SceneDisplayConfig {
    public InfoShowScene content = new InfoShowScene();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        parseJson(json);
    }

    public void parseJson(JSONObject json) {
        JSONObject object = json.optJSONObject("content");
        if (object != null) {
            content.parseJson(object);
        }
    }
}
