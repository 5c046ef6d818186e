package app.ui;

/**
 * Codes 2, 102 and 201: the new-file guide (notification, dialog, full screen) in the new-file
 * queue.
 */
public class FileNotifyInfoFactory implements SceneInfoFactory {
    @Override
    public SceneInfo createInfo(boolean needScene, SceneConfig config) {
        if (config == null) {
            return null;
        }
        SceneInfo info = new SceneInfo();
        info.type = 2;
        if (needScene) {
            info.scene = new NewFileGuideAction(config.code, config.sceneGroup);
        }
        return info;
    }

    @Override
    public boolean matchesCode(int code) {
        return code == 2 || code == 102 || code == 201;
    }
}
