/*
 * Decides whether the new-file reminder guide may appear, then shows it as a notification, a
 * full-screen page or a dialog. checkExtraConditions gates on the base class,
 * NewFileNotifyManager.isShowGuide and the persisted notification-bar setting, then copies the
 * "size" parameter into the scene's SizeCondition. canShowNow can instead switch a reminder on
 * silently and hold the guide back. onShow picks the presentation from the scene type, fills
 * defaults through NotificationStyleHelper and hands the result to SceneLauncher.
 */
package app.ui;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.app.scene.show.dialog.style.SceneDialogStyle02;
import com.velvatra.android.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle02;
import com.velvatra.android.pop.app.scene.show.notification.style.SceneNotificationStyle01;
import com.velvatra.android.util.Logger;

/**
 * 新文件提醒引导Action
 */
public class NewFileGuideAction extends CountLimitScene {
    public NewFileGuideAction(int sceneId, int method) {
        super(sceneId, method);
    }

    @Override
    public boolean checkExtraConditions() {
        boolean needShow = super.checkExtraConditions();
        // The cast runs before needShow is checked, so displayConfig must be a NewFileSceneConfig
        // even when the base check fails.
        NewFileSceneConfig sceneConfig = (NewFileSceneConfig) displayConfig;
        if (!needShow) {
            return false;
        }
        // isShowGuide does not look at the notification-bar setting, so that setting is tested
        // separately after it.
        if (!NewFileNotifyManager.getInstance().isShowGuide()) {
            Logger.d("========Action 不需要显示新文件引导");
            return false;
        }
        // 已经开启了，永久不显示
        if (AppSettings2.getInstance().isNewFileNotificationEnabled()) {
            Logger.d("========Action 新文件引导notification已打开");
            return false;
        }
        // 设置value
        for (SceneCondition c : conditions) {
            // Only the first SizeCondition gets the value, and -1 is stored when params has no
            // "size" entry. This happens only after every earlier check has passed.
            if (c instanceof SizeCondition) {
                ((SizeCondition) c).size = params.getLong("size", -1);
                break;
            }
        }
        return true;
    }

    @Override
    protected boolean canShowNow() {
        // When the guide is disabled, the notification-bar reminder is turned on, both in memory
        // (setFloatEnabled sets that switch) and in settings, and nothing is shown.
        if (sceneConfig.guideDisabled) {
            NewFileNotifyManager.getInstance().setFloatEnabled(true);
            AppSettings2.getInstance().setNewFileNotificationEnabled(true);
            return false;
        }
        // This requires sceneConfig to be a GuideSceneConfig. setFloatState(true, false) enables
        // the float reminder without posting a show or hide call, and the setting is then
        // persisted.
        if (((GuideSceneConfig) sceneConfig).autoFloat) {
            // 设置自动开启
            NewFileNotifyManager.getInstance().setFloatState(true, false);
            AppSettings2.getInstance().setNewFileFloatEnabled(true);
            return false;
        }
        return super.canShowNow();
    }

    @Override
    protected void onShow() {
        super.onShow();
        NewFileSceneConfig sceneConfig = (NewFileSceneConfig) displayConfig;
        // 显示
        if (isNormalScene()) {
            // The count stays 0 when no NotificationCountItem is configured;
            // NotificationStyleHelper formats it into the title.
            int count = 0;

            for (SceneItemConfig item : displayConfig.items) {
                if (item instanceof NotificationCountItem) {
                    count = ((NotificationCountItem) item).count;
                    break;
                }
            }
            // notification
            SceneNotificationStyle01.InfoShowSceneNotificationStyle01 tmp = new SceneNotificationStyle01.InfoShowSceneNotificationStyle01();
            tmp.copy(createNotificationInfo());
            tmp.notificationStyle = 1;
            tmp.isHeadUp = true;
            NotificationStyleHelper.applyNotificationDefaults(tmp, count);
            SceneLauncher.showNotification(getContext(), tmp);
        } else if (isFullScreenScene()) {
            // fullscreen
            SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02 tmp = new SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02();
            tmp.copy(createFullScreenInfo());
            tmp.fullScreenStyle = 2;
            tmp.feature = "file_notify";
            NotificationStyleHelper.applyFullScreenDefaults(tmp, displayConfig.extra);
            SceneLauncher.showFullScreen(getContext(), tmp);
        } else {
            // dialog
            SceneDialogStyle02.InfoShowSceneDialogStyle02 tmp = new SceneDialogStyle02.InfoShowSceneDialogStyle02();
            tmp.copy(createDialogInfo());
            tmp.dialogStyle = 2;
            NotificationStyleHelper.applyDialogDefaults(tmp);
            SceneLauncher.showDialog(getContext(), tmp);
        }
    }

    @Override
    public void recordShow() {
        super.recordShow();
    }
}
