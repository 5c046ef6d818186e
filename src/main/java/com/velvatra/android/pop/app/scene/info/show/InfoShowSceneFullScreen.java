/*
 * Full-screen scene: parseJson only delegates, so fullScreenStyle keeps its default of 0 unless
 * assigned.
 */
package com.velvatra.android.pop.app.scene.info.show;

import java.io.Serializable;

import org.json.JSONObject;

public class InfoShowSceneFullScreen extends InfoShowScene implements Serializable {

    public int fullScreenStyle;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
    }
}
