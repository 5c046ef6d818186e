/*
 * Serializable notification info that adds a long size and a boolean isAppCreateFiles to the
 * style-01 scene notification info.
 */
package com.velvatra.android.pop.app.log;

import com.velvatra.android.pop.app.scene.show.notification.style.SceneNotificationStyle01;

import java.io.Serializable;

public class InfoLoggerLandingPageSceneNotification extends SceneNotificationStyle01.InfoShowSceneNotificationStyle01 implements Serializable {
    public long size;
    public boolean isAppCreateFiles;
}
