/*
 * Adds a per-user-group show cap to a scene action. checkExtraConditions refuses once a persisted
 * counter reaches displayConfig.maxShowTimes, and recordShow adds one to that counter after each
 * show. Full-screen scenes skip both the cap and the counter.
 */
package app.ui;

import com.velvatra.android.util.Logger;

public class CountLimitScene extends SceneAction{

    public CountLimitScene(int sceneActionType, int sceneGroup) {
        super(sceneActionType, sceneGroup);
    }

    @Override
    public boolean checkExtraConditions() {
        if (displayConfig == null) {
            Logger.debug("========Action newUser or oldUser 为空");
            return false;
        }

        if(isFullScreenScene()){
            return true;
        }

        int totalTimes = SceneStats.getUnlockSceneShowNumber(getShowCountKey());
        int limitTimes = displayConfig.maxShowTimes;
        // -1 means no cap; e.g. a limit of 3 with 3 recorded shows refuses, while 2 recorded shows
        // passes.
        if (limitTimes != -1 && totalTimes >= limitTimes) {
            Logger.debug("========Action 次数不满足");
            return false;
        }
        return true;
    }

    @Override
    public void recordShow() {
        super.recordShow();
        if(!isFullScreenScene()){
            SceneStats.increaseUnlockSceneShowNumber(getShowCountKey());
        }
    }

    /**
     * New and old users keep separate counts; e.g. scene type 0, action type 12 and a new user
     * give "0_12_new".
     */
    protected String getShowCountKey() {
        String key;
        if (isNewUser()) {
            key = sceneType + "_" + sceneActionType + "_new";
        } else {
            key = sceneType + "_" + sceneActionType + "_old";
        }
        return key;
    }
}
