/*
 * Maps notification style type 3 to SceneNotificationStyle03 under the NotificationStyleFactory
 * contract; createStyle returns null instead of a style when either the context or the
 * notification is null, so callers must check the result.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;
import com.velvatra.android.pop.app.scene.show.notification.style.NotificationStyle;
import com.velvatra.android.pop.app.scene.show.notification.style.SceneNotificationStyle03;

public class NotificationStyle03Factory implements NotificationStyleFactory {
    @Override
    public boolean supportsType(int type) {
        return type == 3;
    }

    @Override
    public NotificationStyle createStyle(Context ctx, InfoShowSceneNotification notification) {
        if (ctx == null || notification == null) {
            return null;
        }
        return new SceneNotificationStyle03(ctx, notification);
    }
}
