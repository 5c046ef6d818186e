/*
 * Fills the blank text and icon fields of analysis dialogs and notifications with string resources
 * and drawables before they are shown. A field is overwritten only when it is empty, so values
 * already set by config or the caller are kept.
 */
package com.velvatra.android.pop.app.analysis;

import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.SceneLog;

public class AnalysisDefaults {
    public static void fillDialogDefaults(InfoAnalysisDialog dialog) {
        if (TextUtils.isEmpty(dialog.btn)) {
            dialog.btn = SceneLog.getStringRes(R.string.analysis_scene_dialog_button);
        }
        if(TextUtils.isEmpty(dialog.msg)){
            dialog.msg= SceneLog.getStringRes(R.string.analysis_scene_dialog_desc);
        }
        // When icon is empty, only iconId is set; icon itself stays empty.
        if(TextUtils.isEmpty(dialog.icon)) {
            dialog.iconId = R.drawable.image_dialog_analyse;
        }
         // cutDownSize is in bytes, and integer division truncates, so 1,572,864 bytes gives 1 and
         // anything under 1 MiB gives 0.
         int cutDownMb = (int) (dialog.cutDownSize / 1024/1024);
        if(TextUtils.isEmpty(dialog.title)){
            // The title argument is chosen in this order: whole megabytes if at least 1, else
            // cutDownPercent if positive, else the fixed "20".
            if(cutDownMb>0){
                dialog.title=SceneLog.getFormattedString(R.string.analysis_scene_dialog_title,""+cutDownMb);
            } else if(dialog.cutDownPercent > 0){
                dialog.title=SceneLog.getFormattedString(R.string.analysis_scene_dialog_title,""+dialog.cutDownPercent);
            } else {
                dialog.title = SceneLog.getFormattedString(R.string.analysis_scene_dialog_title, "20");
            }
        }
    }

    public static void fillNotificationDefaults(InfoAnalysisNotification notification) {
        if(TextUtils.isEmpty(notification.btn)){
            notification.btn=SceneLog.getStringRes(R.string.analysis_scene_dialog_button);
        }
        if(TextUtils.isEmpty(notification.msg)){
            notification.msg=SceneLog.getStringRes(R.string.analysis_scene_dialog_desc);
        }
        // Unlike the dialog path, the notification title never falls back to cutDownPercent; below
        // 1 MiB it uses "20" directly.
        int cutDownMb = (int) (notification.cutDownSize / 1024/1024);
        if (TextUtils.isEmpty(notification.title)) {
            if (cutDownMb > 0) {
                notification.title = SceneLog.getFormattedString(R.string.analysis_scene_dialog_title,""+cutDownMb);
            } else {
                notification.title = SceneLog.getFormattedString(R.string.analysis_scene_dialog_title, "20");
            }
        }
        if(TextUtils.isEmpty(notification.icon)) {
            notification.iconId = R.drawable.img_file_notify_dialog;
        }
    }
}
