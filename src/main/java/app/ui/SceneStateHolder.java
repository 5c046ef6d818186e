package app.ui;

/**
 * Hands the parked scene to the PendingScene of queue 3, which shows it after the next unlock.
 */
public class SceneStateHolder {
    private static final int PENDING_ACTION_TYPE = 10000;

    public void setState(int sceneType, int actionType) {
        SceneQueue queue = SceneManager.getInstance().getScene(3);
        SceneAction scene = queue == null ? null : queue.findScene(PENDING_ACTION_TYPE);
        if (scene instanceof PendingScene) {
            ((PendingScene) scene).setPendingSceneType(sceneType);
            ((PendingScene) scene).setPendingActionType(actionType);
        }
    }

    public void clearState() {
        setState(0, 0);
    }
}
