package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;

/**
 * Type 55: the daily new-file report notification.
 */
public class DailySceneFactory implements SceneFactory {
    @Override
    public BaseScene createScene(Context context, InfoShowSceneNotification notification) {
        if (context == null || notification == null) {
            return null;
        }
        return new BaseScene(context, notification);
    }

    @Override
    public boolean supportsType(int type) {
        return type == 55;
    }
}
