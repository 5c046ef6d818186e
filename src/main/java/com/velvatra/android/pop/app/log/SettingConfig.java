/*
 * Extends the style config's JSON parsing with an integer "settingEnable" value stored in enabled,
 * which stays unchanged when the key is absent. Any throwable, including a JSONException for a
 * value that is not an int, is rethrown unchanged.
 */
package com.velvatra.android.pop.app.log;

import app.ui.SceneStyleConfig;

import org.json.JSONObject;

public class SettingConfig extends SceneStyleConfig {
    public int enabled;

    @Override
    public void parse(JSONObject json) {
        try {
            super.parse(json);

            if (json.has("settingEnable")) {
                this.enabled = json.getInt("settingEnable");
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
