/*
 * Builds scene info of type 1 for the matched unlock codes, attaching an unlock action only when a
 * scene is asked for.
 */
package app.ui;

/**
 * Codes 8/108 and 202 (swipe): unlock scenes shown when the user enters the app (queue 1).
 */
public class UnlockInfoFactory implements SceneInfoFactory {
    @Override
    public SceneInfo createInfo(boolean needScene, SceneConfig config) {
        if (config == null) {
            return null;
        }
        SceneInfo info = new SceneInfo();
        info.type = 1;
        if (needScene) {
            UnlockAction action = new UnlockAction(info.type, config.code);
            // When needScene is true the config must be an UnlockConfig, or this cast throws
            // ClassCastException.
            action.setLockId(((UnlockConfig) config).lockId);
            info.scene = action;
        }
        return info;
    }

    @Override
    public boolean matchesCode(int code) {
        return code == 8 || code == 108 || code == 202;
    }
}
