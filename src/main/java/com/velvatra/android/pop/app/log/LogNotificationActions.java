/*
 * Handles a tap on a file-log notification: onStart opens the app-files log when sceneActionType
 * is 52 and the unknown-files log otherwise, then reports a click event with the notification's
 * style. onStop reports the matching show event and resets the pending size of the same kind.
 */
package com.velvatra.android.pop.app.log;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;
import com.velvatra.android.statistics.StatisticsManager;

import app.ui.BaseScene;
import app.ui.LandingSceneNotification;

import org.json.JSONObject;

public class LogNotificationActions extends BaseScene {

	public LogNotificationActions(Context c, InfoShowSceneNotification info) {
		super(c, info);

	}

	@Override
	public void onStart() {
		// The notification must be an InfoLoggerLandingPageSceneNotification, because the cast
		// throws otherwise.
		InfoLoggerLandingPageSceneNotification infoNotifLanding = (InfoLoggerLandingPageSceneNotification) notification;

		if (notification.sceneActionType == 52) {// Apk

			LandingSceneNotification.getInstance().openFileLog(LandingSceneNotification.appFilesLogKey);
		} else {
			LandingSceneNotification.getInstance().openFileLog(LandingSceneNotification.unknownFilesLogKey);

		}

		// The file log is already open here, so a failure while building or reporting the event is
		// only printed.
		try {
			JSONObject object = new JSONObject();
			object.put("style", notification.style);

			String date_key;
			if (notification.sceneActionType == 52) {
				// apk
				date_key = "noti_appsum_click";
			} else {
				// spacecard
				date_key = "noti_spacesum_click";
			}
			StatisticsManager.getInstance().reportEvent(date_key, object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		try {

			JSONObject object = new JSONObject();
			object.put("style", notification.style);

			String date_key;
			if (notification.sceneActionType == 52) {
				// apk
				date_key = "noti_appsum_show";
				LandingSceneNotification.getInstance().resetApkSize();
			} else {
				// spacecard
				date_key = "noti_spacesum_show";
				LandingSceneNotification.getInstance().resetUnknownSize();
			}
			StatisticsManager.getInstance().reportEvent(date_key, object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
