/*
 * Dialog scene: parseJson fills only inherited fields, and dialogStyle keeps its default of 0
 * unless assigned.
 */
package com.velvatra.android.pop.app.scene.info.show;

import java.io.Serializable;

import org.json.JSONObject;

public class InfoShowSceneDialog extends InfoShowScene implements Serializable {
    public int dialogStyle;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);

    }
}
