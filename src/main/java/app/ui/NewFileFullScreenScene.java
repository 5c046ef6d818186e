/*
 * Full-screen guide scene for new-file notifications that shows only when the base scene rules and
 * the manager's isShowGuide both allow it. A positive result turns floating alerts on through
 * enableFromSetting. A null result, a type-2 result or a dismissal instead writes default type
 * selections, apk for floating and images for the notification bar, then reloads and enables both,
 * but only while the manager reports the guide window is open.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneFullScreen;

import java.util.HashSet;
import java.util.Set;

public class NewFileFullScreenScene extends FullScreenScene {

    public NewFileFullScreenScene(Context context, InfoShowSceneFullScreen scene) {
        super(context, scene);
    }

    @Override
    public boolean canShow() {
        if (!super.canShow()) return false;
        if (!NewFileNotifyManager.getInstance().isShowGuide()) return false;
        return true;
    }

    @Override
    public void onShown() {
        super.onShown();
    }

    @Override
    public void onResult(DialogResult result) {
        super.onResult(result);
        // Called before the branch, so every result path returns to the app.
        returnToApp();
        // A null result is handled like the type-2 result: defaults are applied instead of
        // enabling from settings.
        if (result == null || result.type == 2) {
            applySettings();
            return;
        }
        NewFileNotifyManager.getInstance().enableFromSetting();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        applySettings();
    }

    private void applySettings() {
        // Outside the guide window nothing is written, so existing user choices stay as they are.
        if (!NewFileNotifyManager.getInstance().isWithinGuideWindow()) return;
        // --- floating ---
        Set<String> compressCode = new HashSet<String>();
        compressCode.add("apk");
        AppSettings2.getInstance().saveStringSet("new_file_notify_setting", compressCode);
        // The new floating set is reloaded into the manager before the change callback, so the
        // callback sees it.
        NewFileNotifyManager.getInstance().loadNotifyTypes();
        NewFileNotifyManager.getInstance().onFloatSettingChanged(true);

        // --- notification bar ---
        // 默认选中图片
        Set<String> pictureCode = new HashSet<String>();
        pictureCode.add("img");
        // Stored with putStringSet, then reported saved and reloaded before notification-bar
        // alerts are switched on.
        AppSettings2.getInstance().putStringSet("new_file_notificationbar_setting", pictureCode);
        AppSettings2.getInstance().onNotificationBarSettingSaved();

        NewFileNotifyManager.getInstance().loadNotificationBarTypes();
        NewFileNotifyManager.getInstance().onNotificationSettingChanged(true);
    }
}
