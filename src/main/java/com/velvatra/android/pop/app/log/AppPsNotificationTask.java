/*
 * Decides whether to show a heads-up notification about a new image or video file from an app on
 * LogAppManager's package list, then builds and shows that notification. checkExtraConditions
 * reads the group name, path, category and size from params into fields. onShow later uses the
 * path, category and size, so the check must run first for the notification to carry real values.
 * Each rejection logs a debug message and returns false.
 */
package com.velvatra.android.pop.app.log;

import android.text.TextUtils;

import com.velvatra.android.pop.app.scene.show.notification.style.SceneNotificationStyle04;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.util.Logger;

import app.ui.CountLimitScene;
import app.ui.SceneLauncher;

import java.util.Set;

public class AppPsNotificationTask extends CountLimitScene {
	private String groupName;
	private String filePath;
	private int category;
	private long fileSize;

	public AppPsNotificationTask(int id, int showCount) {
		super(id, showCount);
	}

	@Override
	public boolean checkExtraConditions() {
		// Base-class conditions are checked first, and params are read only after they pass.
		if (!super.checkExtraConditions()) {
			return false;
		}
		groupName = params.getString("groupName", "");
		filePath = params.getString("path", "");
		category = params.getInt("category", 0);
		fileSize = params.getLong("size", -1L);

		if (TextUtils.isEmpty(groupName)) {
			Logger.d("========包名为空");
			return false;
		}

		if (TextUtils.isEmpty(filePath)) {
			Logger.d("========包名为空");
			return false;
		}

		// The -1 default means a missing size is rejected here along with zero.
		if (fileSize <= 0) {
			Logger.d("========size为0");
			return false;
		}

		// only images (1) and videos (3)
		if (category != 1 && category != 3) {
			Logger.d("========类别不是image或video");
			return false;
		}

		LogAppManager manager = LogAppManager.getInstance();
		if (!manager.isEnabled()) {
			Logger.d("========设置里面关闭了");
			return false;
		}

		// Skipping needs two things: the general new-file notification is enabled, and its stored
		// set covers images or videos. A null set counts as not covering them.
		boolean guideNotificationOpen = false;
		Set<String> set = AppSettings2.getInstance().getStringSet("new_file_notificationbar_setting");
		if (set != null) {
			if (set.contains("img") || set.contains("vid")) {
				guideNotificationOpen = true;
			}
		}
		if (AppSettings2.getInstance().isNewFileNotificationEnabled() && guideNotificationOpen) {
			Logger.d("========新文件引导notification已打开");
			return false;
		}

		// Only a group name on the manager's list lets the scene show. The list holds the defaults
		// plus any names added from config.
		if (manager.containsPackage(groupName)) {
			return true;
		} else {
			Logger.d("========不在修图类app列表里面 " + groupName);
		}
		return false;
	}

	@Override
	protected void onShow() {
		super.onShow();
		// Non-normal scenes stop after the base onShow and post nothing.
		if (!isNormalScene()) {
			return;
		}

		SceneNotificationStyle04.InfoShowSceneNotificationStyle04 notification = new SceneNotificationStyle04.InfoShowSceneNotificationStyle04();
		// The base info is copied first. The fixed style 4, the heads-up flag and the styler's
		// fields then override whatever it set.
		notification.copy(createNotificationInfo());
		notification.notificationStyle = 4;
		notification.isHeadUp = true;
		LogNotificationStyler.applyStyle(notification, filePath, category, fileSize);
		SceneLauncher.showNotification(getContext(), notification);
	}
}
