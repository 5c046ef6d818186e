/*
 * Builds an AnalysisNotificationScene for scene type 51 only; callers check supportsType first,
 * and createScene returns null instead of a scene when either the context or the notification is
 * null.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.analysis.AnalysisNotificationScene;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;

public class AnalysisSceneFactory implements SceneFactory {
    @Override
    public boolean supportsType(int type) {
        return type == 51;
    }

    @Override
    public BaseScene createScene(Context ctx, InfoShowSceneNotification notification) {
        if (ctx == null || notification == null) {
            return null;
        }
        return new AnalysisNotificationScene(ctx, notification);
    }
}
