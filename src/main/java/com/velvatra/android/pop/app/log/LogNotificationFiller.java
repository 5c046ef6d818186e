/*
 * Fills the fields that are still empty on a landing-page notification with default text and icon,
 * and applies the look for the given style. Style "02" hides the button and message and uses one
 * colour set; any other style, including null, sets the button and notification backgrounds and
 * the other colour set. The two methods apply the same steps.
 */
package com.velvatra.android.pop.app.log;

import android.text.TextUtils;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.SceneLog;

public class LogNotificationFiller {

	/**
	 * Only empty text fields are replaced, so values already on the notification win. The
	 * highlight range is applied only when pair has at least two entries and pair[0] is not -1:
	 * {3, 8} sets start 3 and end 8, while {-1, -1} leaves them unchanged. pair must not be null.
	 */
	public static void fillCardStyle(InfoLoggerLandingPageSceneNotification notification, String style, String title,
			int iconRes, int[] pair) {
		if (TextUtils.isEmpty(notification.btn))
			notification.btn = SceneLog.getStringRes(R.string.newfile_notificationbar_actionbtn_text);

		if (TextUtils.isEmpty(notification.title)) {
			notification.title = title;
		}
		if (TextUtils.isEmpty(notification.msg)) {
			notification.msg = SceneLog.getStringRes(R.string.touch_to_view);
		}

		if (TextUtils.isEmpty(notification.icon)) {
			notification.iconId = iconRes;
		}

		if ("02".equals(style)) {
			// hide button
			notification.btnVisible = View.GONE;
			// hide msg
			notification.msgVisible = View.GONE;
		} else {
			notification.btnBackground = R.drawable.btn_bg_0abf37;

			notification.notificationBackground = R.drawable.notification_bg_low_normal;
		}

		if (pair.length > 1 && pair[0] != -1) {
			notification.start = pair[0];
			notification.end = pair[1];
		}

		if ("02".equals(style)) {

			notification.titleColor = R.color.c_cc000000;
			notification.fileSizeColor = R.color.c_2274e6;
			notification.msgColor = R.color.c_99000000;
		} else {

			notification.fileSizeColor = R.color.c_ef5028;
			notification.titleColor = R.color.c_ffffff;
			notification.msgColor = R.color.c_99ffffff;
		}

	}

	/**
	 * Applies exactly the same rules as fillCardStyle, including the rule for the highlight range.
	 */
	public static void fillBannerStyle(InfoLoggerLandingPageSceneNotification notification, String style, String title,
			int iconRes, int[] pair) {
		if (TextUtils.isEmpty(notification.btn))
			notification.btn = SceneLog.getStringRes(R.string.newfile_notificationbar_actionbtn_text);

		if (TextUtils.isEmpty(notification.title)) {
			notification.title = title;
		}
		if (TextUtils.isEmpty(notification.msg)) {
			notification.msg = SceneLog.getStringRes(R.string.touch_to_view);
		}

		if (TextUtils.isEmpty(notification.icon)) {
			notification.iconId = iconRes;
		}

		if ("02".equals(style)) {
			// hide button
			notification.btnVisible = View.GONE;
			// hide msg
			notification.msgVisible = View.GONE;
		} else {
			notification.btnBackground = R.drawable.btn_bg_0abf37;

			notification.notificationBackground = R.drawable.notification_bg_low_normal;
		}

		if (pair.length > 1 && pair[0] != -1) {
			notification.start = pair[0];
			notification.end = pair[1];
		}

		if ("02".equals(style)) {

			notification.titleColor = R.color.c_cc000000;
			notification.fileSizeColor = R.color.c_2274e6;
			notification.msgColor = R.color.c_99000000;
		} else {

			notification.fileSizeColor = R.color.c_ef5028;
			notification.titleColor = R.color.c_ffffff;
			notification.msgColor = R.color.c_99ffffff;
		}

	}

}
