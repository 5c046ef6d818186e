/*
 * Builds a two-layout notification from two remote images. The collapsed view shows the title with
 * the background image, and the expanded view shows the same title with the large image. build
 * stores the callback in a field and loads bigImg, and only that load's completion starts loading
 * bgImg, so the two downloads run one after the other. When both finish, buildResult assembles
 * both RemoteViews and reports success; a failed download or a null bitmap from either load
 * reports failure.
 */
package com.velvatra.android.pop.app.scene.show.notification.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotificationBig;
import com.velvatra.android.util.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;

import app.ui.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MessageBoxNotificationStyle implements NotificationStyle {
	protected Context context;
	/**
	 * Shared by the load listeners; a second build before the first finishes replaces it, so both
	 * chains report to the newer callback.
	 */
	private Callback callback;
	protected InfoShowSceneNotification notification;

	public MessageBoxNotificationStyle(Context context, InfoShowSceneNotification notification) {
		this.context = context;
		this.notification = notification;
	}

	@Override
	public boolean isValid() {
		// Accepts only the big subclass with non-empty title, bigImg and bgImg.
		if (!(notification instanceof InfoShowSceneNotificationBig)) {
			return false;
		}
		InfoShowSceneNotificationBig big = (InfoShowSceneNotificationBig) notification;
		if (TextUtils.isEmpty(big.title) || TextUtils.isEmpty(big.bigImg) || TextUtils.isEmpty(big.bgImg)) {
			Logger.d("========title、bigImg、bgImg为空");
			return false;

		}

		return true;
	}

	@Override
	public void build(Callback callback) {
		this.callback = callback;
		// The cast assumes isValid returned true; any other notification type throws
		// ClassCastException here.
		InfoShowSceneNotificationBig big = (InfoShowSceneNotificationBig) notification;
		if (TextUtils.isEmpty(big.bigImg) || TextUtils.isEmpty(big.bgImg)) {
			this.callback.onFailure();
			return;
		}
		loadBigImage(big);
	}

	/**
	 * Receives the background bitmap from buildResult and puts it in the collapsed layout's image
	 * view.
	 */
	protected RemoteViews createViews(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		RemoteViews views = new RemoteViews(this.context.getPackageName(),
				R.layout.messagebox_notification_content_view);
		views.setTextViewText(R.id.messagebox_notifi_txt_title, notification.title);
		views.setImageViewBitmap(R.id.messagebox_notifi_img, bitmap);
		return views;
	}

	private void loadBigImage(final InfoShowSceneNotificationBig big) {
		ImageLoaderHelper.loadImageWithListener(big.bigImg, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				// The bitmap may be null; it is carried unchecked until createBigViews rejects it.
				loadBackground(arg2, big);
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				callback.onFailure();
			}
		});

	}

	private void loadBackground(final Bitmap bigBitmap, InfoShowSceneNotificationBig big) {
		ImageLoaderHelper.loadImageWithListener(big.bgImg, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				StyleResult result = buildResult(bigBitmap, arg2);
				if (result == null) {
					callback.onFailure();
				} else {
					callback.onSuccess(result);
				}

			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				callback.onFailure();

			}
		});
	}

	protected RemoteViews createBigViews(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		RemoteViews big = new RemoteViews(this.context.getPackageName(),
				R.layout.messagebox_notification_content_view_big);
		big.setTextViewText(R.id.messagebox_notifi_txt_title, notification.title);
		big.setImageViewBitmap(R.id.messagebox_notifi_big_img, bitmap);
		return big;
	}

	/**
	 * Both layouts must exist; with either bitmap null the result is null and the listener reports
	 * failure.
	 */
	private StyleResult buildResult(Bitmap bigBitmap, Bitmap bgBitmap) {
		RemoteViews views = createViews(bgBitmap);
		RemoteViews big = createBigViews(bigBitmap);
		if (views == null || big == null) {
			return null;
		}
		StyleResult result = new StyleResult();
		result.headUp = notification.isHeadUp;
		result.views = views;
		result.bigViews = big;
		return result;
	}
}
