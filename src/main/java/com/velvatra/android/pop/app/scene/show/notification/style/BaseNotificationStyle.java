/*
 * Turns a scene notification's icon into a collapsed RemoteViews notification body and hands it to
 * a callback. build picks the icon source and gets a Bitmap. It passes the bitmap to createResult,
 * which asks the subclass's createViews for the layout and wraps it with the head-up flag.
 * Subclasses supply createViews and may tighten isValid. Callers are expected to check isValid
 * before build, because build reads the notification's fields directly.
 */
package com.velvatra.android.pop.app.scene.show.notification.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;
import com.nostra13.universalimageloader.core.assist.FailReason;

import app.ui.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public abstract class BaseNotificationStyle implements NotificationStyle {
    protected Context context;
    protected InfoShowSceneNotification notification;

    public BaseNotificationStyle(Context context, InfoShowSceneNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    @Override
    public boolean isValid() {
        return notification != null;
    }

    @Override
    public void build(final Callback callback) {
        // A non-empty icon URL wins over iconId; the resource ID is only consulted when the URL is
        // empty.
        String icon = notification.icon;
        if (TextUtils.isEmpty(icon)) {//检查iconID
            int iconId = notification.iconId;
            if (iconId > 0) {
                // decodeResource returns null for a resource it cannot decode, and the createViews
                // overrides shown return null for a null bitmap, so that case ends in onFailure.
                StyleResult result = createResult(BitmapFactory.decodeResource(context.getResources(), iconId));
                if (result == null) {
                    callback.onFailure();
                    return;
                }
                callback.onSuccess(result);
            } else {
                callback.onFailure();
            }
        } else {
            // Only complete and failed are overridden, so a cancelled load reports to neither
            // callback method.
            ImageLoaderHelper.loadImageWithListener(icon, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    StyleResult result = createResult(arg2);
                    if (result == null) {
                        callback.onFailure();
                        return;
                    }
                    callback.onSuccess(result);
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    callback.onFailure();
                }
            });
        }
    }

    protected StyleResult createResult(Bitmap bitmap) {
        RemoteViews views = createViews(bitmap);
        if (views == null) {
            return null;
        }
        StyleResult result = new StyleResult();
        result.views = views;
        // bigViews stays null, so only the collapsed layout is produced here.
        result.headUp = notification.isHeadUp;
        return result;
    }

    protected abstract RemoteViews createViews(Bitmap bitmap);
}
