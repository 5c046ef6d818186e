/*
 * Scene style config that also requires id, bigImg, img and url strings in its JSON, read after
 * the parent's fields.
 */
package com.velvatra.android.pop.app.messagebox.info;

import app.ui.SceneStyleConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBoxSceneInfo extends SceneStyleConfig {

    @Override public void parse(JSONObject obj) {
        try {
            super.parse(obj);
            // Any missing key throws a JSONException, which is rethrown unchecked. Fields read
            // before that key keep their new values.
            bigImg =obj.getString("bigImg");
            img = obj.getString("img");
            url = obj.getString("url");
            id = obj.getString("id");
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public String id;
    public String bigImg;
    public String img;
    public String url;

}
