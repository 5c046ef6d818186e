/*
 * Rejects null inputs and action type 0, unlike DialogSceneCreator, which builds an unlock dialog
 * for 0. Every other case is passed to the NotificationSceneFactory singleton.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * 场景通知场景创建类，创建各种不同需求的通知场景
 */
public class NotificationSceneCreator {

    public static NotificationScene createNotificationScene(Context context, InfoShowSceneNotification data) {
        if(context == null || data == null) {
            return null;
        }

        if(data.sceneActionType == 0) {
            return null;
        }
        return NotificationSceneFactory.getInstance().createScene(context, data);
    }
}
