package app.ui;

/**
 * The new-file guide scene: notification, dialog, or full screen when fullScreen is set.
 */
public class FileNotifyConfig extends GuideSceneConfig {
    public final boolean fullScreen;

    public FileNotifyConfig(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    protected SceneDisplayConfig createDisplayConfig() {
        return new NewFileSceneConfig();
    }
}
