package app.ui;

/**
 * Reports whether a scene (or a queue run) was shown.
 */
public interface SceneCallback2 {
    void onResult(boolean success);
}
