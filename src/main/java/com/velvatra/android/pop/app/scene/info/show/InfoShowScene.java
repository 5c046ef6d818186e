/*
 * Serializable holder for a scene's display text, filled from JSON by parseJson or copied from
 * another scene; subclasses add presentation-specific fields.
 */
package com.velvatra.android.pop.app.scene.info.show;

import java.io.Serializable;

import org.json.JSONObject;

public class InfoShowScene implements Serializable {
    private static final String KEY_STYLE = "style";
    private static final String KEY_SCENES_BTN = "btn";
    private static final String KEY_SCENES_MSG = "msg";
    private static final String KEY_SCENES_TITLE = "title";
    private static final String KEY_SCENES_ICON = "icon";


    public int sceneType;
    public int sceneActionType;
    public String style;
    public String btn;
    public String msg;
    public String title;
    public String icon;
    public String feature;

    public int iconId;

    public void parseJson(JSONObject jsonObject) {
        try {
            // Each key is optional: a missing key leaves the field's current value, so parsing
            // into a reused object keeps older values.
            if (jsonObject.has(KEY_SCENES_TITLE)) {
                title = jsonObject.getString(KEY_SCENES_TITLE);
            }

            if (jsonObject.has(KEY_SCENES_MSG)) {
                msg = jsonObject.getString(KEY_SCENES_MSG);
            }

            if (jsonObject.has(KEY_SCENES_BTN)) {
                btn = jsonObject.getString(KEY_SCENES_BTN);
            }

            if (jsonObject.has(KEY_SCENES_ICON)) {
                icon = jsonObject.getString(KEY_SCENES_ICON);
            }
        } catch (Throwable thrown) {
            // Propagates checked JSON errors unchanged without declaring them
            throw rethrow(thrown);
        }
    }

    /**
     * Null input is ignored; feature and iconId are left as they were.
     */
    public void copy(InfoShowScene scene) {
        if (scene == null) {
            return;
        }

        this.sceneType = scene.sceneType;
        this.sceneActionType = scene.sceneActionType;
        this.style = scene.style;
        this.btn = scene.btn;
        this.msg = scene.msg;
        this.title = scene.title;
        this.icon = scene.icon;
    }

    /**
     * The unchecked cast is erased, so no cast check happens at runtime and any Throwable leaves
     * undeclared, since the caller's T is inferred as RuntimeException. The RuntimeException
     * return type lets callers write throw rethrow(...) so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
