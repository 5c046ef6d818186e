/*
 * Wraps the new-file guide as a notification scene that is offered only while
 * NewFileNotifyManager.isShowGuide holds. Tapping it logs a click and opens the style-2 guide
 * dialog, and onStop logs a "show" action under the same "guide_noti" event.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;
import com.velvatra.android.pop.app.scene.show.dialog.style.SceneDialogStyle02;
import com.velvatra.android.util.Logger;

/**
 * 新文件引导 - 通知Scene
 */
public class NewFileGuideNotification extends BaseScene {
    public NewFileGuideNotification(Context context, InfoShowSceneNotification notification) {
        super(context, notification);
    }

    @Override
    public boolean hasNotification() {
        // The base check runs first; the guide condition is checked only when that check passes.
        if (!super.hasNotification()) return false;
        if (!NewFileNotifyManager.getInstance().isShowGuide()) {
            Logger.d("========isShowGuide 不满足");
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        GuideEventLogger.logGuideEvent("guide_noti", "noti_click");

        // Only the scene type and action type come from the notification. Empty text and icon
        // fields get the same defaults that NotificationStyleHelper.applyDialogDefaults fills, and
        // the top background and switch labels are always set.
        SceneDialogStyle02.InfoShowSceneDialogStyle02 tmp = new SceneDialogStyle02.InfoShowSceneDialogStyle02();
        tmp.sceneType = notification.sceneType;
        tmp.sceneActionType = notification.sceneActionType;
        tmp.dialogStyle = 2;

        if (TextUtils.isEmpty(tmp.btn)) {
            tmp.btn = SceneLog.getStringRes(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(tmp.msg)) {
            tmp.msg = SceneLog.getStringRes(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(tmp.title)) {
            tmp.title = SceneLog.getStringRes(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(tmp.icon)) {
            tmp.iconId = R.drawable.img_file_notify_dialog;
        }

        tmp.topBg = R.drawable.file_notify_guide_dialog_top_bg;
        tmp.switchTxt1 = SceneLog.getStringRes(R.string.file_notify_guide_dialog_switch_button_float);
        tmp.switchTxt2 = SceneLog.getStringRes(R.string.file_notify_guide_dialog_switch_button_notification);
        // A null scene context falls back to the application instance, so the dialog can still be
        // launched.
        SceneLauncher.showDialog(context == null ? FexApplication.getInstance() : context, tmp);
    }

    @Override
    public void onStop() {
        GuideEventLogger.logGuideEvent("guide_noti", "show");
    }
}
