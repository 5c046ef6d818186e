/*
 * Maps scene type 2 to a NewFileGuideNotification, returning null when the context or notification
 * is null.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;

public class NewFileSceneFactory implements SceneFactory {

    @Override
    public boolean supportsType(int type) {
        return type == 2;
    }

    @Override
    public BaseScene createScene(Context ctx, InfoShowSceneNotification notification) {
        if (ctx == null || notification == null) {
            return null;
        }
        return new NewFileGuideNotification(ctx, notification);
    }
}
