/*
 * Builds a notification with a background, message, button and icon, choosing by a flag between a
 * daily-report layout and the regular style-03 layout. Unlike style 01, background, message color
 * and button background are required and always applied. The title is never placed into the views.
 * Icon loading comes from the base build.
 */
package com.velvatra.android.pop.app.scene.show.notification.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;
import com.velvatra.android.util.Logger;

public class SceneNotificationStyle03 extends BaseNotificationStyle {
    public SceneNotificationStyle03(Context context, InfoShowSceneNotification notification) {
        super(context, notification);
    }

    public static class InfoShowSceneNotificationStyle03 extends InfoShowSceneNotification {
        /**
         * bgColor and btnIcon are resources passed to setBackgroundResource, and msgColor and
         * spanColor are color resource IDs; start and end index into msg, with -1 meaning unset.
         */
        public int bgColor;
        public int msgColor;
        public int btnIcon;
        public int spanColor;
        public int start;
        public int end;
        public boolean isDailyReportNotiStyle;
        public boolean isShowEsIcon;
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) return false;
        if (!(this.notification instanceof InfoShowSceneNotificationStyle03)) {
            return false;
        }
        InfoShowSceneNotificationStyle03 noti = (InfoShowSceneNotificationStyle03) notification;
        if (TextUtils.isEmpty(noti.msg) || TextUtils.isEmpty(noti.btn)
                || noti.bgColor == 0 || noti.msgColor == 0 || noti.btnIcon == 0) {
            Logger.d("========title、msg、btn、bgColor、msgColor、btnIcon为空");
            return false;
        }
        return true;
    }

    @Override
    protected RemoteViews createViews(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        InfoShowSceneNotificationStyle03 n = (InfoShowSceneNotificationStyle03) notification;
        RemoteViews views;
        // Both layouts must contain the same view IDs, because every setter below targets them
        // whichever layout was inflated.
        if (n.isDailyReportNotiStyle) {//每日简报
            views = new RemoteViews(this.context.getPackageName(), R.layout.scene_notification_daily_report_style);
        } else {//普通样式03
            views = new RemoteViews(this.context.getPackageName(), R.layout.scene_notification_style_03);
        }

        //设置背景
        views.setInt(R.id.scene_notifi_root, "setBackgroundResource", n.bgColor);
        // Sets the base message color first; a span below overrides it only within start..end.
        views.setTextColor(R.id.scene_notifi_txt_desc, context.getResources().getColor(n.msgColor));
        //设置msg文本
        if (n.spanColor > 0 && n.start != -1 && n.end != -1 && n.start < n.end
                && n.end <= this.notification.msg.length()) {
            // Example: msg "12 junk files" with start 0 and end 2 colors "12". Unlike style 01,
            // there is no catch here, so an end past the message length falls back to plain text.
            SpannableStringBuilder style = new SpannableStringBuilder(this.notification.msg);
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(n.spanColor)),
                    n.start, n.end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            views.setTextViewText(R.id.scene_notifi_txt_desc, style);
        } else {
            views.setTextViewText(R.id.scene_notifi_txt_desc, this.notification.msg);
        }
        // msg and btn were checked non-empty by isValid, which must have run before build.
        views.setTextViewText(R.id.scene_notifi_btn, this.notification.btn);
        views.setImageViewBitmap(R.id.scene_notifi_img, bitmap);
        // btnIcon replaces the button's background rather than setting an image on it.
        views.setInt(R.id.scene_notifi_btn, "setBackgroundResource", n.btnIcon);
        //设置ES图标是否显示
        views.setInt(R.id.scene_notifi_img_icon, "setVisibility", n.isShowEsIcon ? View.VISIBLE : View.GONE);
        return views;
    }
}
