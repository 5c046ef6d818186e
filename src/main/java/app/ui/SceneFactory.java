/*
 * Contract for building a BaseScene, with supportsType checked before createScene.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;

public interface SceneFactory {
    BaseScene createScene(Context context, InfoShowSceneNotification infoShowSceneNotification);

    boolean supportsType(int i);
}
