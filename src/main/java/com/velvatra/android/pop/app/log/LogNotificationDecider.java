/*
 * A scene-info factory for codes 154 and 54. It wraps an AppPsNotificationTask when asked for a
 * task. For AppFilterSettings configs, it feeds their packages into LogAppManager and sets the
 * enabled flag from the new-user or old-user display setting until the user has chosen.
 */
package com.velvatra.android.pop.app.log;

import com.velvatra.android.pop.utils.DateUtils;

import app.ui.SceneConfig;
import app.ui.SceneInfo;
import app.ui.SceneInfoFactory;

public class LogNotificationDecider implements SceneInfoFactory {
	@Override
	public SceneInfo createInfo(boolean isTask, SceneConfig config) {
		if (config == null) {
			return null;
		}
		SceneInfo scene = new SceneInfo();
		if (isTask) {
			// sceneGroup fills the constructor's showCount parameter.
			scene.scene = new AppPsNotificationTask(config.code, config.sceneGroup);
		}
		scene.type = 2;

		if (config instanceof AppFilterSettings) {
			AppFilterSettings settings = (AppFilterSettings) config;
			LogAppManager manager = LogAppManager.getInstance();
			manager.addPackageNames(settings.appPackages);
			if (!manager.isClicked()) {
				// days converted to milliseconds
				if (DateUtils.isWithinPeriod(config.timeConfig.newUserDays * 86400000L)) {
					manager.setEnabled(((SettingConfig) settings.newUserDisplay).enabled == 1);
				} else {
					manager.setEnabled(((SettingConfig) settings.oldUserDisplay).enabled == 1);
				}
			}
		}

		return scene;

	}

	@Override
	public boolean matchesCode(int type) {
		return type == 154 || type == 54;
	}
}
