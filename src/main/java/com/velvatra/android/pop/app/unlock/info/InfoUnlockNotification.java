package com.velvatra.android.pop.app.unlock.info;

import com.velvatra.android.pop.app.scene.show.notification.style.SceneNotificationStyle01;

/**
 * The unlock notification of one lock, and where it was offered from. It shows in notification
 * style 1, the only style its senders give it.
 */
public class InfoUnlockNotification extends SceneNotificationStyle01.InfoShowSceneNotificationStyle01 {
    public String lockId;
    public String from;
}
