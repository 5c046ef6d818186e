/*
 * Entry point for building a dialog scene. Action type 0 gets an unlock dialog assembled directly,
 * and every other type goes to the DialogSceneFactory singleton, which picks providers by action
 * type and by style.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;
import com.velvatra.android.pop.app.scene.show.dialog.SceneDialog;
import com.velvatra.android.pop.app.scene.show.dialog.SceneDialogHelper;
import com.velvatra.android.pop.app.scene.show.dialog.style.SceneDialogStyleUnlock;
import com.velvatra.android.pop.app.unlock.UnlockDialogAction;

/**
 * 对话框场景创建类，创建各种不同需求的对话框场景
 */
public class DialogSceneCreator {
    
    public static SceneDialogHelper createDialogScene(Context context, InfoShowSceneDialog data) {
        if(context == null || data == null) {
            return null;
        }

        // Type 0 ignores dialogStyle and always uses the unlock style. None of the providers
        // registered in DialogSceneFactory match 0, so the factory would return null for it.
        if(data.sceneActionType == 0) {
            return new SceneDialog(context, new UnlockDialogAction(context, data), new SceneDialogStyleUnlock(context, data));
        }
        return DialogSceneFactory.getInstance().createScene(context, data);
    }
}
