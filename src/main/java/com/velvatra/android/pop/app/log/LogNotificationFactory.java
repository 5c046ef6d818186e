/*
 * Creates the LogNotification scene for type 54. It returns null when the context or notification
 * is missing, so no scene is built.
 */
package com.velvatra.android.pop.app.log;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;

import app.ui.BaseScene;
import app.ui.SceneFactory;

public class LogNotificationFactory implements SceneFactory {
	@Override
	public BaseScene createScene(Context context, InfoShowSceneNotification notification) {
		if (context == null || notification == null) {
			return null;
		}
		return new LogNotification(context, notification);
	}

	@Override
	public boolean supportsType(int type) {
		return type == 54;
	}
}
