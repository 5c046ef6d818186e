/*
 * Serves scene types 52 and 53 with a single scene class, LogNotificationActions; createScene
 * yields null when the context or notification is missing, so callers must check the result.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.log.LogNotificationActions;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;

public class LogSceneFactory implements SceneFactory {
    @Override
    public boolean supportsType(int type) {
        return type == 52 || type == 53;
    }

    @Override
    public BaseScene createScene(Context ctx, InfoShowSceneNotification notification) {
        if (ctx == null || notification == null) {
            return null;
        }
        return new LogNotificationActions(ctx, notification);
    }
}
