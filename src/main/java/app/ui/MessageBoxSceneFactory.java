/*
 * Maps scene type 6 to a MessageBoxShowTask; createScene returns null when the context or
 * notification is null, so callers must check for it.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.messagebox.MessageBoxShowTask;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;

public class MessageBoxSceneFactory implements SceneFactory {
    @Override
    public boolean supportsType(int type) {
        return type == 6;
    }

    @Override
    public BaseScene createScene(Context ctx, InfoShowSceneNotification notification) {
        if (ctx == null || notification == null) {
            return null;
        }
        return new MessageBoxShowTask(ctx, notification);
    }
}
