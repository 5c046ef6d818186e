package app.ui;

/**
 * A scene built from a config, and the queue type it goes into.
 */
public class SceneInfo {
    public SceneAction scene;
    public int type;
}
