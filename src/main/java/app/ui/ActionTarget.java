package app.ui;

import org.json.JSONObject;

/**
 * Display config of a scene started by a new file: which paths and categories it accepts.
 */
public class ActionTarget extends SceneStyleConfig {
    private boolean androidDataPath;
    private boolean fileCategory;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        androidDataPath = json.optBoolean("androidDataPath", androidDataPath);
        fileCategory = json.optBoolean("fileCategory", fileCategory);
    }

    public boolean checksAndroidDataPath() {
        return androidDataPath;
    }

    public boolean allowsFileCategory() {
        return fileCategory;
    }
}
