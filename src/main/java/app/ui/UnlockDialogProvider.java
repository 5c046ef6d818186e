/*
 * Scene provider that returns an UnlockDialogAction when both arguments are non-null and matches
 * six action types. SceneRegistry assigns 101, 1, 108 and 8, while 107 and 7 are not among the
 * codes it sets.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;
import com.velvatra.android.pop.app.unlock.UnlockDialogAction;

/**
 * 解锁对话框数据构建者
 */
public class UnlockDialogProvider implements DialogSceneProvider {

    @Override
    public SceneCallback createScene(Context context, InfoShowSceneDialog data) {
        if(context == null || data == null) {
            return null;
        }

        return new UnlockDialogAction(context, data);
    }

    @Override
    public boolean matchesActionType(int actionType) {
        return actionType == 101 ||
                actionType == 1 ||
                actionType == 107 ||
                actionType == 7 ||
                actionType == 108 ||
                actionType == 8;
    }
}
