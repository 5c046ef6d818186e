package app.ui;

/**
 * Codes 1 and 101: an unlock scene offered when a new file lands, in the new-file queue.
 */
public class NewFileInfoFactory implements SceneInfoFactory {
    @Override
    public SceneInfo createInfo(boolean needScene, SceneConfig config) {
        if (config == null) {
            return null;
        }
        SceneInfo info = new SceneInfo();
        info.type = 2;
        if (needScene) {
            PathUnlockAction action = new PathUnlockAction(info.type, config.code);
            action.setLockId(((UnlockConfig) config).lockId);
            info.scene = action;
        }
        return info;
    }

    @Override
    public boolean matchesCode(int code) {
        return code == 1 || code == 101;
    }
}
