package app.ui;

/**
 * Reports whether a scene (or a queue run) was shown.
 */
public interface SceneResultCallback {
    void onResult(boolean success);
}
