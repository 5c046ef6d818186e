/*
 * Looks up a queue's scene by its action type.
 */
package app.ui;

public interface SceneQueueListener {
    SceneAction findScene(int sceneActionType);
}
