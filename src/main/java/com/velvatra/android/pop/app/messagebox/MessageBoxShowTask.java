/*
 * Handles a tap on the message box notification: it opens a screen, marks the message box as
 * manually closed and reports a click. From the application context it opens FileExplorerActivity,
 * with an action asking for a web view of the url, or for the message box when there is no url.
 * From any other context it opens MessageBoxActivity. onStop reports the notification as shown.
 */
package com.velvatra.android.pop.app.messagebox;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.messagebox.info.InfoMessageBoxNotification;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;
import com.velvatra.android.pop.view.FileExplorerActivity;

import app.ui.BaseScene;
import app.ui.CmsKeys;

public class MessageBoxShowTask extends BaseScene {

  public MessageBoxShowTask(Context context, InfoShowSceneNotification n) {
    super(context, n);
    this.typeId = 1989;
  }

  @Override public void onStart() {
    InfoMessageBoxNotification n = (InfoMessageBoxNotification) this.notification;
    Intent intent;
    if (context instanceof FexApplication) {
      intent = new Intent(context, FileExplorerActivity.class);
      if (TextUtils.isEmpty(n.url)) {
        intent.putExtra("action", "show_message_box");
      } else {
        intent.putExtra("action", "show_web_view");
        intent.putExtra("url", n.url);
      }
      // NEW_TASK is needed because the application context has no task of its own; CLEAR_TOP
      // brings an existing instance of the activity forward instead of stacking another.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    } else {
      intent = new Intent(context, MessageBoxActivity.class);
    }

    context.startActivity(intent);

    // A manual close stores the latest message id and the scene id, so the same content is no
    // longer treated as new.
    MessageBoxScene scene = (MessageBoxScene) ModuleRegistry.getInstance().get(CmsKeys.bannerKey);
    if (scene != null) scene.dispatchClose(true);

    MessageBoxStats.reportNoticeClick();
  }

  @Override public void onStop() {
    MessageBoxStats.reportNoticeShow();
  }
}
