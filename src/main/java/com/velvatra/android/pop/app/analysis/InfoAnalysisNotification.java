/*
 * Serializable notification info that carries the same three fields as InfoAnalysisDialog,
 * cut-down percentage, cut-down size and available size, on top of
 * InfoShowSceneNotificationStyle01.
 */
package com.velvatra.android.pop.app.analysis;

import com.velvatra.android.pop.app.scene.show.notification.style.SceneNotificationStyle01;

import java.io.Serializable;

public class InfoAnalysisNotification extends SceneNotificationStyle01.InfoShowSceneNotificationStyle01 implements
        Serializable {
    public int cutDownPercent;
    public long cutDownSize;
    public long availableSize;
}
