/*
 * Style provider for dialogStyle 3. DialogSceneFactory calls matchesStyleType and, on a match,
 * calls createStyle, which returns a new SceneDialogStyle03, or null when either argument is null.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;
import com.velvatra.android.pop.app.scene.show.dialog.style.BaseSceneDialogStyle;
import com.velvatra.android.pop.app.scene.show.dialog.style.SceneDialogStyle03;

/**
 * 对话框样式03构建者
 */
public class DialogStyle03Provider implements DialogStyleProvider {

    @Override
    public BaseSceneDialogStyle createStyle(Context context, InfoShowSceneDialog data) {
        if(context == null || data == null) {
            return null;
        }

        return new SceneDialogStyle03(context, data);
    }

    @Override
    public boolean matchesStyleType(int style) {
        return style == 3;
    }
}
