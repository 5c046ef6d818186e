/*
 * Supplies the dialog scene for action types 151 and 51. DialogSceneFactory calls
 * matchesActionType first and, on a match, calls createScene to get an AnalysisDialogScene.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.analysis.AnalysisDialogScene;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;

/**
 * 分析对话框数据构建者
 */
public class AnalysisDialogProvider implements DialogSceneProvider {

    @Override
    public SceneCallback createScene(Context context, InfoShowSceneDialog data) {
        // A null here makes DialogSceneFactory.createScene return null, because it stops at the
        // first matching provider.
        if(context == null || data == null) {
            return null;
        }

        return new AnalysisDialogScene(context, data);
    }

    @Override
    public boolean matchesActionType(int actionType) {
        return actionType == 151 ||
                actionType == 51;
    }
}
