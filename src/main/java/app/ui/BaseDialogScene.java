/*
 * Default SceneCallback that holds the context and scene data. It reports showable only when the
 * data is non-null and does nothing on show, dismiss or result.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;

public class BaseDialogScene implements SceneCallback {

    protected Context context;
    protected InfoShowSceneDialog data;

    public BaseDialogScene(Context context, InfoShowSceneDialog data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public boolean canShow() {
        return data != null;
    }

    @Override
    public void onShown() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onResult(DialogResult result) {

    }
}
