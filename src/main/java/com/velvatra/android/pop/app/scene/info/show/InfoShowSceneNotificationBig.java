/*
 * Notification scene adding bigImg and bgImg, which the inherited parseJson leaves unset.
 */
package com.velvatra.android.pop.app.scene.info.show;

public class InfoShowSceneNotificationBig extends InfoShowSceneNotification {

    public String bigImg;
    public String bgImg;
}
