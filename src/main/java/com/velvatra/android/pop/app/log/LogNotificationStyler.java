/*
 * Fills a style-04 notification for a new file. It hides the button, uses a circular icon and
 * defaults the message. The title is a format filled with the category label, followed by the
 * formatted file size. The size span is marked so it can be drawn in its own color.
 */
package com.velvatra.android.pop.app.log;

import android.text.TextUtils;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.scene.show.notification.style.SceneNotificationStyle04;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.SceneLog;

public class LogNotificationStyler {
	public static void applyStyle(SceneNotificationStyle04.InfoShowSceneNotificationStyle04 notification, String filePath,
							   int category, long size) {
		notification.btnVisible = View.GONE;
		notification.isMakeIconCircle = true;
		if(TextUtils.isEmpty(notification.msg)) {
			notification.msg = SceneLog.getStringRes(R.string.touch_to_view);
		}

		String notificationFormat = SceneLog.getStringRes(R.string.notification_new_file_title);
		String[] values = FexApplication.getInstance().getResources().getStringArray(R.array.preference_new_file_notify_entries);
		String typeValue = "";
		switch (category) {
			case 1: {
				typeValue = values[0];
				break;
			}
			case 3: {
				typeValue = values[1];
				break;
			}
			default: {
				typeValue = SceneLog.getStringRes(R.string.category_files);
				break;
			}
		}

		// The format takes one string argument. Categories other than 1 and 3 use the generic
		// files label.
		String formatTitle = String.format(notificationFormat, typeValue);
		String sizeFormat = SizeFormatter.formatSize(size);
		String fullTitle = formatTitle + sizeFormat;
		notification.title = fullTitle;

		// The size is appended last, so its span is the tail. For example, a 20-character title
		// ending in a 6-character size gives start 14 and end 20.
		int start = fullTitle.length() - sizeFormat.length();
		int end = fullTitle.length();
		notification.start = start;
		notification.end = end;
		notification.fileSizeColor = R.color.c_2274e6;

		if (category == 3) {
			//如果是video 这里需要设置special icon 所以filePath无效
			notification.iconId = R.drawable.icon_nt_video;
		} else {
			notification.iconFilePath = filePath;
		}
	}
}
