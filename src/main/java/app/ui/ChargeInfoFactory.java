package app.ui;

/**
 * Codes 4/104 (charger connected, queue 6) and 5/105 (low battery, queue 5): unlock scenes. They
 * show through the unlock popups under action type 7 (notification) or 107 (dialog), the unlock
 * pair that no other scene code takes.
 */
public class ChargeInfoFactory implements SceneInfoFactory {
    @Override
    public SceneInfo createInfo(boolean needScene, SceneConfig config) {
        if (config == null) {
            return null;
        }
        SceneInfo info = new SceneInfo();
        info.type = config.code % 100 == 4 ? 6 : 5;
        if (needScene) {
            UnlockAction action = new UnlockAction(info.type, config.code > 100 ? 107 : 7);
            action.setLockId(((UnlockConfig) config).lockId);
            info.scene = action;
        }
        return info;
    }

    @Override
    public boolean matchesCode(int code) {
        return code == 4 || code == 104 || code == 5 || code == 105;
    }
}
