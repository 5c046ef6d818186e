/*
 * The scene behind the notification. Starting it opens the file log under the log_app_ps key and
 * reports a click; stopping it reports a show. Both reports are tagged with the notification's
 * style.
 */
package com.velvatra.android.pop.app.log;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;

import app.ui.BaseScene;
import app.ui.LandingSceneNotification;

public class LogNotification extends BaseScene {
    public LogNotification(Context context, InfoShowSceneNotification notification) {
        super(context, notification);
    }

    @Override
    public void onStart() {
        LandingSceneNotification.getInstance().openFileLog(LogAppManager.logAppPsKey);
        LogAppManager.getInstance().reportNotificationClicked(notification.style);
    }

    @Override
    public void onStop() {
        LogAppManager.getInstance().reportNotificationShown(notification.style);
    }
}
