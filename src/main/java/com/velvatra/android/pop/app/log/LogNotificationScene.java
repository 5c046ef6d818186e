/*
 * Scene limited by a count that, when shown as a normal scene, builds a head-up notification from
 * its scene info. It fills the notification with the title, icon and highlight range for apk files
 * (sceneActionType 52, card filler) or for unknown files (banner filler), then hands it to
 * SceneLauncher.
 */
package com.velvatra.android.pop.app.log;

import app.ui.CountLimitScene;
import app.ui.LandingSceneNotification;
import app.ui.SceneLauncher;

public class LogNotificationScene extends CountLimitScene {


	public LogNotificationScene(int type, int key) {
		super(type,key);


	}

	@Override
	protected void onShow() {
		super.onShow();
		
		// A scene that is not normal shows nothing after the base onShow.
		if (isNormalScene()) {

			InfoLoggerLandingPageSceneNotification notification = new InfoLoggerLandingPageSceneNotification();
			notification.copy(createNotificationInfo());
			notification.notificationStyle =1;
			notification.isHeadUp=true;
			
			if(sceneActionType == 52) {
				//apk
				String title = LandingSceneNotification.getInstance().getApkTitle();
				int iconRes = LandingSceneNotification.getInstance().getApkIconRes();
				int[] highlights =LandingSceneNotification.getInstance().getApkHighlightRange();
				
				LogNotificationFiller.fillCardStyle(notification,displayConfig.style,title,iconRes,highlights);
			}else{
				//unknow
				String title = LandingSceneNotification.getInstance().getUnknownTitle();
				int iconRes = LandingSceneNotification.getInstance().getUnknownIconRes();
				int[] highlights = LandingSceneNotification.getInstance().getUnknownHighlightRange();
				
				LogNotificationFiller.fillBannerStyle(notification, displayConfig.style,title,iconRes,highlights);
				
			}
		
			SceneLauncher.showNotification(getContext(), notification);
		
			
		}
	}
	
}
