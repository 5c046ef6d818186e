package app.ui;

import org.json.JSONObject;

/**
 * A scene that offers to unlock the feature lockId; swipe marks the swipe variant.
 */
public class UnlockConfig extends SceneConfig {
    public final boolean swipe;
    public String lockId;

    public UnlockConfig() {
        this(false);
    }

    public UnlockConfig(boolean swipe) {
        this.swipe = swipe;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        lockId = json.optString("lockId", lockId);
    }
}
