/*
 * Fills the empty text and icon fields of the guide's notification, dialog and full-screen infos
 * with resource defaults, and sets the fixed backgrounds, colors and labels for each style. Each
 * method changes the object passed in and returns nothing. Callers apply these after copying the
 * scene info and before handing the object to SceneLauncher.
 */
package app.ui;

import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;
import com.velvatra.android.pop.app.scene.show.dialog.style.SceneDialogStyle02;
import com.velvatra.android.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle02;

public class NotificationStyleHelper {

    public static void applyNotificationDefaults(InfoShowSceneNotification notification, int count) {
        if (TextUtils.isEmpty(notification.btn)) {
            notification.btn = SceneLog.getStringRes(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(notification.msg)) {
            notification.msg = SceneLog.getStringRes(R.string.confirm_ok);
        }
        if (TextUtils.isEmpty(notification.title)) {
            // The title is a format template for count: a configured title such as "%d new files"
            // with count 3 becomes "3 new files". An empty title is formatted from the resource
            // string instead.
            notification.title = SceneLog.getFormattedString(R.string.confirm_ok, count);
        } else {
            notification.title = String.format(notification.title, count);
        }
        // iconId is set only when the icon field is empty.
        if (TextUtils.isEmpty(notification.icon)) {
            notification.iconId = R.drawable.img_file_notify_dialog;
        }
    }

    public static void applyDialogDefaults(SceneDialogStyle02.InfoShowSceneDialogStyle02 tmp) {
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
        // Unlike the text fields, the top background and both switch labels are overwritten every
        // time.
        tmp.topBg = R.drawable.file_notify_guide_dialog_top_bg;
        tmp.switchTxt1 = SceneLog.getStringRes(R.string.file_notify_guide_dialog_switch_button_float);
        tmp.switchTxt2 = SceneLog.getStringRes(R.string.file_notify_guide_dialog_switch_button_notification);
    }

    public static void applyFullScreenDefaults(SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02 tmp, String type) {
        if (TextUtils.isEmpty(tmp.title)) {
            tmp.title = SceneLog.getStringRes(R.string.scene_fs_file_notify_title_02);
        }
        if (TextUtils.isEmpty(tmp.icon)) {
            tmp.iconId = R.drawable.scene_fs_style_02_middle_img;
        }
        if (TextUtils.isEmpty(tmp.msg)) {
            tmp.msg = SceneLog.getStringRes(R.string.scene_fs_file_notify_msg_1_02);
        }
        // msg02, msg03 and every color, background and icon set below are always overwritten. Only
        // title, icon, msg and btn keep values that were already configured.
        tmp.msg02 = SceneLog.getStringRes(R.string.scene_fs_file_notify_msg_2_02);
        tmp.msg03 = SceneLog.getStringRes(R.string.scene_fs_file_notify_msg_3_02);
        if (TextUtils.isEmpty(tmp.btn)) {
            tmp.btn = SceneLog.getStringRes(R.string.scene_fs_file_notify_btn_02);
        }
        tmp.rootBg = R.drawable.scene_fs_style_02_bg;
        tmp.titleColor = com.file.explorer.es.cleaner.manager.R.color.c_cc000000;
        tmp.msgColor = R.color.c_cc000000;
        tmp.msgIcon = R.drawable.cut_circle_blue;
        tmp.btnIcon = R.drawable.btn_100_04_selector;
        tmp.btnColor = R.color.c_ffffff;
    }
}
