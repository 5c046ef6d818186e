/*
 * Scene provider for action types 102 and 2, the codes SceneRegistry gives filenotify_new_file
 * under the d_ and n_ prefixes. It builds a NewFileGuideDialog, or returns null when either
 * argument is null.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;

/**
 * 新文件对话框数据构建者
 */
public class FileNotifyDialogProvider implements DialogSceneProvider {

    @Override
    public SceneCallback createScene(Context context, InfoShowSceneDialog data) {
        if(context == null || data == null) {
            return null;
        }

        return new NewFileGuideDialog(context, data);
    }

    @Override
    public boolean matchesActionType(int actionType) {
        return actionType == 102 ||
                actionType == 2;
    }
}
