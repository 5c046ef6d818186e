/*
 * Shared base for styles that holds the context and scene info. A style counts as valid whenever
 * info is present, and release does nothing unless a subclass overrides it.
 */
package com.velvatra.android.pop.app.scene.show.fullScreen.style;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneFullScreen;

public abstract class BaseSceneFullScreenStyle implements SceneFullScreenStyle {

    protected Context context;
    protected InfoShowSceneFullScreen info;

    public BaseSceneFullScreenStyle(Context context, InfoShowSceneFullScreen info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public boolean isValid() {
        return info != null;
    }

    @Override
    public void release() {

    }
}
