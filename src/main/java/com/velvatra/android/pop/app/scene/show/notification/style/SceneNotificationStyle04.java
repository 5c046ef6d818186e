/*
 * Builds a notification with title, message, optional button and icon. The icon may also come from
 * a local file and can be cropped to a circle. build loads the file path when set and otherwise
 * falls back to the base URL-then-resource loading; both paths end in createResult and
 * createViews. The layout and its color, span, visibility and background overrides follow the same
 * rules as style 01, reading the inherited fields.
 */
package com.velvatra.android.pop.app.scene.show.notification.style;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;
import com.velvatra.android.util.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import app.ui.DisplayUtils;
import app.ui.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

//可设置背景、显示文字、icon、按钮
public class SceneNotificationStyle04 extends BaseNotificationStyle {
    public SceneNotificationStyle04(Context context, InfoShowSceneNotification notification) {
        super(context, notification);
    }

    /**
     * Inherits every style-01 field, so the same 0-means-unset resource and visibility values and
     * title span indices apply.
     */
    public static class InfoShowSceneNotificationStyle04 extends SceneNotificationStyle01.InfoShowSceneNotificationStyle01 {
        public String iconFilePath;
        public boolean isMakeIconCircle;//是否将图片处理为圆形
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) return false;
        if (!(this.notification instanceof InfoShowSceneNotificationStyle04)) {
            return false;
        }
        InfoShowSceneNotificationStyle04 sceneNoti01 = (InfoShowSceneNotificationStyle04) this.notification;
        // Passes if any one icon source exists: a URL, a positive iconId or a file path. Unlike
        // style 01, btn may be empty.
        boolean isIconEmpty = TextUtils.isEmpty(sceneNoti01.icon) && sceneNoti01.iconId <= 0 && TextUtils.isEmpty(sceneNoti01.iconFilePath);
        if (TextUtils.isEmpty(sceneNoti01.title) || TextUtils.isEmpty(sceneNoti01.msg) || isIconEmpty) {
            Logger.d("========title、msg、icon为空");
            return false;
        }
        return true;
    }

    @Override
    public void build(final Callback callback) {
        // The cast assumes isValid returned true for this notification.
        final InfoShowSceneNotificationStyle04 style = (InfoShowSceneNotificationStyle04) this.notification;
        if (!TextUtils.isEmpty(style.iconFilePath)) {
            ImageLoaderHelper.getImageLoader().loadImage(ImageDownloader.Scheme.FILE.wrap(style.iconFilePath), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    callback.onFailure();
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                    NotificationStyle.StyleResult result = null;
                    //需要圆形
                    if (style.isMakeIconCircle) {
                        bitmap = DisplayUtils.toCircleBitmap(bitmap);
                        result = createResult(bitmap);
                    } else {
                        result = createResult(bitmap);
                    }
                    if (result == null) {
                        callback.onFailure();
                        return;
                    }
                    callback.onSuccess(result);
                }
            });
        } else {
            // Without a file path, the icon URL and then iconId are tried; isValid guaranteed at
            // least one of them exists.
            super.build(callback);
        }

    }

    @Override
    protected RemoteViews createViews(Bitmap bitmap) {
        // A null bitmap yields null, which the builders turn into onFailure.
        if (bitmap == null) {
            return null;
        }
        RemoteViews views = new RemoteViews(this.context.getPackageName(), R.layout.scene_notification_style_04);
        views.setTextViewText(R.id.scene_notifi_txt_title, this.notification.title);
        views.setTextViewText(R.id.scene_notifi_txt_desc, this.notification.msg);
        views.setTextViewText(R.id.scene_notifi_btn, this.notification.btn);
        views.setImageViewBitmap(R.id.scene_notifi_img, bitmap);

        if (this.notification instanceof InfoShowSceneNotificationStyle04) {
            InfoShowSceneNotificationStyle04 sceneNoti01 = (InfoShowSceneNotificationStyle04) this.notification;
            // Example: title "Free 2GB" with start 5 and end 8 colors "2GB"; indices past the
            // title throw in setSpan, and the catch leaves the plain title.
            if (sceneNoti01.fileSizeColor > 0 && sceneNoti01.start != -1 && sceneNoti01.end != -1 && sceneNoti01.start < sceneNoti01.end) {
                try {
                    SpannableStringBuilder style = new SpannableStringBuilder(sceneNoti01.title);
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(sceneNoti01.fileSizeColor)),
                            sceneNoti01.start, sceneNoti01.end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    views.setTextViewText(R.id.scene_notifi_txt_title, style);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Like style 01, these colors resolve through the application's Resources rather than
            // the context.
            Resources mRes = FexApplication.getInstance().getResources();
            if (sceneNoti01.titleColor > 0) {
                views.setInt(R.id.scene_notifi_txt_title, "setTextColor", mRes.getColor(sceneNoti01.titleColor));
            }
            if (sceneNoti01.msgColor > 0) {
                views.setInt(R.id.scene_notifi_txt_desc, "setTextColor", mRes.getColor(sceneNoti01.msgColor));
            }
            // 0 means unset, and since View.VISIBLE is 0, these fields can only hide the message
            // or button.
            if (sceneNoti01.msgVisible > 0) {
                views.setInt(R.id.scene_notifi_txt_desc, "setVisibility", sceneNoti01.msgVisible);
            }
            if (sceneNoti01.btnVisible > 0) {
                views.setInt(R.id.scene_notifi_btn, "setVisibility", sceneNoti01.btnVisible);
            }
            // Drawable resource IDs for the button and root backgrounds; 0 keeps the layout's own.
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
