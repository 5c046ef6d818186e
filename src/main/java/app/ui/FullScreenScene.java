/*
 * Callback for a full-screen scene that records statistics: a show event when the scene is
 * displayed and, for each result, a close or an open click, each tagged with the data's style and
 * feature. returnToApp leaves the scene in one of two ways. It asks the hosting
 * SceneFullScreenActivity to create a disk analysis shortcut, or otherwise starts
 * FileExplorerActivity.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.velvatra.android.pop.app.scene.show.fullScreen.SceneFullScreenActivity;
import com.velvatra.android.pop.app.scene.show.fullScreen.SceneFullScreenStatistics;
import com.velvatra.android.pop.view.FileExplorerActivity;

public class FullScreenScene implements FullScreenCallback{

    protected Context context;
    protected InfoShowSceneFullScreen data;

    public FullScreenScene(Context context, InfoShowSceneFullScreen data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public boolean canShow() {
        return data != null;
    }

    @Override
    public void onShown() {
        // Reads data without a null check, so this assumes canShow has returned true.
        SceneFullScreenStatistics.reportShow(data.style, data.feature);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onResult(DialogResult result) {
        if(result != null) {
            // Result type 2 counts as a close. Any other type, including 0, counts as an open
            // click, and a null result records nothing.
            if(result.type == 2){
                SceneFullScreenStatistics.reportClickClose(data.style, data.feature);
            }else {
                SceneFullScreenStatistics.reportClickOpen(data.style, data.feature);
            }
        }
    }

    /**
     * 返回应用
     */
    public void returnToApp() {
        if (context instanceof SceneFullScreenActivity) {
            ((SceneFullScreenActivity) context).createDiskAnalysisShortcut();
        } else {
            Intent intent = new Intent(context, FileExplorerActivity.class);
            intent.putExtra("splash", "show_app");
            context.startActivity(intent);
        }
    }
}
