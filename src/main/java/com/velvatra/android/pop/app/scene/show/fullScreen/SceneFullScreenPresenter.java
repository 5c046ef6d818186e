/*
 * Lifecycle contract for a full-screen scene: check readiness, show, handle back, release.
 */
package com.velvatra.android.pop.app.scene.show.fullScreen;

public interface SceneFullScreenPresenter {

    boolean isReady();

    void show();

    void release();

    void onBack();
}
