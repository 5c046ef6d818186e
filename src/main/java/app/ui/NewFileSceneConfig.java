package app.ui;

/**
 * Display config of the new-file guide scenes.
 */
public class NewFileSceneConfig extends SceneStyleConfig {
}
