/*
 * Told when a scene, by type and action type, turns active or inactive.
 */
package app.ui;

public interface SceneListener {
    void onSceneActive(int sceneType, int sceneActionType);

    void onSceneInactive(int sceneType, int sceneActionType);
}
