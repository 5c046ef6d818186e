package com.velvatra.android.pop.app.unlock.info;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;

public class InfoUnlockNotification extends InfoShowSceneNotification {
    public String lockId;
    public String from;
}
