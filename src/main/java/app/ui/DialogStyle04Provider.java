/*
 * Style provider for dialogStyle 4. It returns SceneDialogStyleUnlock, the same style class
 * DialogSceneCreator builds directly for action type 0, or null when either argument is null.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;
import com.velvatra.android.pop.app.scene.show.dialog.style.BaseSceneDialogStyle;
import com.velvatra.android.pop.app.scene.show.dialog.style.SceneDialogStyleUnlock;

/**
 * 对话框样式04构建者
 */
public class DialogStyle04Provider  implements DialogStyleProvider {

    @Override
    public BaseSceneDialogStyle createStyle(Context context, InfoShowSceneDialog data) {
        if(context == null || data == null) {
            return null;
        }

        return new SceneDialogStyleUnlock(context, data);
    }

    @Override
    public boolean matchesStyleType(int style) {
        return style == 4;
    }
}
