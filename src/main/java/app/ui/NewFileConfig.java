package app.ui;

/**
 * An unlock scene started by a new file; its display configs say which files count.
 */
public class NewFileConfig extends UnlockConfig {
    @Override
    protected SceneDisplayConfig createDisplayConfig() {
        return new ActionTarget();
    }
}
