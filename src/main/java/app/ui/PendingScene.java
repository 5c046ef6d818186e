/*
 * Replays a scene that was intercepted earlier. The stored scene type and action type are handed
 * to SceneManager.showScene, and the result is forwarded to this action's own callback. It has no
 * daily cap, accepts every extra condition and records no stats of its own.
 */
package app.ui;

/**
 * 上次展示过一个场景但是的拦截了，这次来直接显示
 */
public class PendingScene extends SceneAction {
    private int sceneType2;
    private int actionType;

    /**
     * Action type 10000 is above 200, so every base-class check of isFullScreenScene treats this
     * action as full-screen.
     */
    public PendingScene() {
        super(10000,100);
        maxTimesPerDay = -1;
        sceneConfig = new DefaultSceneConfig();
    }

    @Override
    public void show(boolean useActivityContext) {
        // Both ids must have been set; otherwise the callback gets false. The ids are cleared
        // after each attempt, so a later call does not replay the same scene.
        if (sceneType2 > 0 && actionType > 0) {
            SceneManager.getInstance().showScene(sceneType2, actionType, new SceneResultCallback() {
                @Override
                public void onResult(boolean success) {
                    notifyCallback(success);
                    sceneType2 = 0;
                    actionType = 0;
                }
            });
        } else {
            notifyCallback(false);
            sceneType2 = 0;
            actionType = 0;
        }
        // This runs as soon as showScene is started, not after its result arrives.
        SceneManager.getInstance().clearSceneState();

    }

    public void setPendingSceneType(int sceneType) {
        this.sceneType2 = sceneType;
    }

    public void setPendingActionType(int actionType) {
        this.actionType = actionType;
    }

    @Override
    public boolean checkExtraConditions() {
        return true;
    }

    @Override
    public void recordShow() {
        // 不记录展示
    }

    /**
     * Gives the base-class checks that read sceneConfig.timeConfig a non-null object without a
     * remote config.
     */
    private class DefaultSceneConfig extends SceneConfig{

        public DefaultSceneConfig() {
            priority = 1;
            timeConfig = new SceneTimeConfig();
        }
    }
}
