/*
 * Serves six scene types (1, 7, 8, 101, 107 and 108) with a single UnlockNotificationAction class;
 * createScene returns null when the context or notification is null, so callers must check the
 * result.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;
import com.velvatra.android.pop.app.unlock.UnlockNotificationAction;

public class UnlockSceneFactory implements SceneFactory {
    @Override
    public boolean supportsType(int type) {
        return type == 101 || type == 1 || type == 107 || type == 7 || type == 108 || type == 8;
    }

    @Override
    public BaseScene createScene(Context ctx, InfoShowSceneNotification notification) {
        if (ctx == null || notification == null) {
            return null;
        }
        return new UnlockNotificationAction(ctx, notification);
    }
}
