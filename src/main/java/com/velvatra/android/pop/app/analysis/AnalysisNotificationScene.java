/*
 * Notification scene whose start builds an InfoAnalysisDialog from the stored
 * InfoAnalysisNotification and shows it; stopping does nothing.
 */
package com.velvatra.android.pop.app.analysis;

import android.content.Context;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;

import app.ui.BaseScene;
import app.ui.SceneLauncher;

/**
 * 存储空间分析通知栏，点击后展示对话框
 *
 */
public class AnalysisNotificationScene extends BaseScene {
    public AnalysisNotificationScene(Context context, InfoShowSceneNotification notification) {
        super(context, notification);
    }

    @Override
    public void onStart() {
        // The cast assumes the scene was built with an InfoAnalysisNotification. The scene
        // identifiers and the three size values are copied so the dialog shows the same numbers as
        // the notification.
        InfoAnalysisNotification n = (InfoAnalysisNotification) this.notification;
        InfoAnalysisDialog d = new InfoAnalysisDialog();
        d.sceneType = this.notification.sceneType;
        d.sceneActionType = this.notification.sceneActionType;
        d.dialogStyle = 3;
        d.availableSize=n.availableSize;
        d.cutDownPercent=n.cutDownPercent;
        d.cutDownSize = n.cutDownSize;
        // Defaults are filled after the sizes are copied, so an empty title is built from
        // cutDownSize or cutDownPercent.
        AnalysisDefaults.fillDialogDefaults(d);
        Context ctx = this.context;
        if (ctx == null) {
            ctx = FexApplication.getContext();
        }

        SceneLauncher.showDialog(ctx, d);
    }

    @Override
    public void onStop() {
    }
}
