/*
 * Notification scene: parseJson only delegates, so notificationStyle and isHeadUp stay 0 and false
 * unless assigned.
 */
package com.velvatra.android.pop.app.scene.info.show;

import org.json.JSONObject;

public class InfoShowSceneNotification extends InfoShowScene {

    public int notificationStyle;
    public boolean isHeadUp;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);

    }
}
