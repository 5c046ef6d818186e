/*
 * Common base for dialog styles that keeps the context and the scene info. It is valid whenever
 * the info is non-null, and its release does nothing, so subclasses add their own checks and
 * cleanup.
 */
package com.velvatra.android.pop.app.scene.show.dialog.style;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;

public abstract class BaseSceneDialogStyle implements SceneDialogStyle {

    protected InfoShowSceneDialog dialogInfo;

    protected Context context;

    public BaseSceneDialogStyle(Context context, InfoShowSceneDialog info) {
        this.context = context;
        this.dialogInfo = info;
    }

    @Override
    public boolean isValid() {
        return dialogInfo != null;
    }

    @Override
    public void release() {

    }
}
