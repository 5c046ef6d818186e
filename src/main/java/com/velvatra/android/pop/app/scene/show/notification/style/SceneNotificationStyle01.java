/*
 * Builds a notification with title, message, button and icon. It can color part of the title and
 * override text colors, visibilities and backgrounds from resource IDs. It reuses the base icon
 * loading in build and only supplies validation and the layout.
 */
package com.velvatra.android.pop.app.scene.show.notification.style;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;
import com.velvatra.android.util.Logger;

public class SceneNotificationStyle01 extends BaseNotificationStyle {
    public SceneNotificationStyle01(Context context, InfoShowSceneNotification notification) {
        super(context, notification);
    }

    /**
     * Its int fields are resource IDs or visibility values where 0 means keep the layout default;
     * start and end are title character indices, with -1 as unset.
     */
    public static class InfoShowSceneNotificationStyle01 extends InfoShowSceneNotification {
        public int msgColor;
        public int titleColor;
        public int start;
        public int end;
        public int fileSizeColor;
        public int btnVisible;
        public int msgVisible;
        public int btnBackground;
        public int notificationBackground;
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) return false;
        if (!(this.notification instanceof InfoShowSceneNotificationStyle01)) {
            return false;
        }
        InfoShowSceneNotificationStyle01 sceneNoti01 = (InfoShowSceneNotificationStyle01) this.notification;
        // Icon presence is not checked here; build fails later when both the icon URL and iconId
        // are absent.
        if (TextUtils.isEmpty(sceneNoti01.title) || TextUtils.isEmpty(sceneNoti01.msg) || TextUtils.isEmpty(sceneNoti01.btn)) {
            Logger.d("========title、msg、btn为空");
            return false;
        }
        return true;
    }

    @Override
    protected RemoteViews createViews(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        RemoteViews views = new RemoteViews(this.context.getPackageName(), R.layout.scene_notification_style_01);
        views.setTextViewText(R.id.scene_notifi_txt_title, this.notification.title);
        views.setTextViewText(R.id.scene_notifi_txt_desc, this.notification.msg);
        views.setTextViewText(R.id.scene_notifi_btn, this.notification.btn);
        views.setImageViewBitmap(R.id.scene_notifi_img, bitmap);

        if (this.notification instanceof InfoShowSceneNotificationStyle01) {
            InfoShowSceneNotificationStyle01 sceneNoti01 = (InfoShowSceneNotificationStyle01) this.notification;
            // Example: title "Clean 120MB now" with start 6 and end 11 colors "120MB". start < end
            // also rejects the 0,0 defaults.
            if (sceneNoti01.fileSizeColor > 0 && sceneNoti01.start != -1 && sceneNoti01.end != -1 && sceneNoti01.start < sceneNoti01.end) {
                // setSpan throws for indices outside the title, and getColor throws for an unknown
                // color ID; either way the plain title set above stays.
                try {
                    SpannableStringBuilder style = new SpannableStringBuilder(((InfoShowSceneNotificationStyle01) this.notification).title);
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(sceneNoti01.fileSizeColor)),
                            sceneNoti01.start, sceneNoti01.end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    views.setTextViewText(R.id.scene_notifi_txt_title, style);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Title and message colors resolve through the application's Resources, while the span
            // color above uses the style's context.
            Resources mRes = FexApplication.getInstance().getResources();
            if (sceneNoti01.titleColor > 0) {
                // The base text color applies outside the colored span; the span keeps its own
                // color within start..end.
                views.setInt(R.id.scene_notifi_txt_title, "setTextColor", mRes.getColor(sceneNoti01.titleColor));
            }
            if (sceneNoti01.msgColor > 0) {
                views.setInt(R.id.scene_notifi_txt_desc, "setTextColor", mRes.getColor(sceneNoti01.msgColor));
            }
            // Because 0 means unset and View.VISIBLE is 0, only INVISIBLE (4) or GONE (8) can be
            // applied through these two fields.
            if (sceneNoti01.msgVisible > 0) {
                views.setInt(R.id.scene_notifi_txt_desc, "setVisibility", sceneNoti01.msgVisible);
            }
            if (sceneNoti01.btnVisible > 0) {
                views.setInt(R.id.scene_notifi_btn, "setVisibility", sceneNoti01.btnVisible);
            }
            // btnBackground and notificationBackground are drawable resource IDs passed to
            // setBackgroundResource.
            if (sceneNoti01.btnBackground > 0) {
                views.setInt(R.id.scene_notifi_btn, "setBackgroundResource", sceneNoti01.btnBackground);
            }
            if (sceneNoti01.notificationBackground > 0) {
                views.setInt(R.id.scene_notifi_root, "setBackgroundResource", sceneNoti01.notificationBackground);
            }
        }
        return views;
    }
}
