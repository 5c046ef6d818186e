/*
 * Shows a head-up notification for the message box scene whose config the CountLimitScene base
 * holds in displayConfig. The scene id is kept in MessageBoxPrefs. checkExtraConditions refuses a
 * scene whose id matches the stored one, so a scene already recorded is not shown again.
 */
package com.velvatra.android.pop.app.messagebox;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.messagebox.info.InfoMessageBoxNotification;
import com.velvatra.android.pop.app.messagebox.info.MessageBoxSceneInfo;

import app.ui.CountLimitScene;
import app.ui.SceneLauncher;

public class MessageBoxNotifyTask extends CountLimitScene {

  public MessageBoxNotifyTask(int limitType) {
    super(6, limitType);
  }

  // only notify for a scene id that has not been recorded yet
  @Override public boolean checkExtraConditions() {
    MessageBoxSceneInfo info = (MessageBoxSceneInfo) displayConfig;
    return !MessageBoxPrefs.getLastSceneId().equals(info.id);
  }

  /**
   * Copies the title, images and url from the scene info onto a fresh notification. The
   * notification is then handed to SceneLauncher with the application instance as context.
   */
  @Override protected void onShow() {
    super.onShow();
    MessageBoxSceneInfo info = (MessageBoxSceneInfo) displayConfig;
    InfoMessageBoxNotification notification = new InfoMessageBoxNotification();
    notification.title = info.content.title;
    notification.isHeadUp = true;
    notification.notificationStyle = 2;
    notification.sceneType = sceneType;
    notification.sceneActionType = sceneActionType;
    notification.bgImg = info.img;
    notification.bigImg = info.bigImg;
    notification.url = info.url;

    SceneLauncher.showNotification(FexApplication.getInstance(), notification);
  }

  /**
   * The stored id is what checkExtraConditions compares against on the next check.
   */
  @Override public void recordShow() {
    MessageBoxPrefs.setLastSceneId(((MessageBoxSceneInfo) displayConfig).id);
  }

  /**
   * Returns false here, while recordShow keeps its own record as the stored scene id.
   */
  @Override protected boolean shouldRecord() {
    return false;
  }
}
