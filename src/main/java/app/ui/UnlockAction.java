/*
 * Shows an unlock prompt for one lock id, either as a heads-up notification or as a dialog over
 * the top activity, subject to show limits. checkExtraConditions gates the prompt on config, lock
 * id, network, lock status, a minimum interval since the last show and a maximum show count,
 * reporting a numbered error for the failed rule. onShow builds the notification or dialog content
 * and passes it to UnlockManager. recordShow stores the time and count that the next
 * checkExtraConditions reads.
 */
package app.ui;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.scene.info.show.InfoShowScene;
import com.velvatra.android.pop.app.unlock.UnlockInfoHelper;
import com.velvatra.android.pop.app.unlock.UnlockManager;
import com.velvatra.android.pop.app.unlock.UnlockStatistics;
import com.velvatra.android.pop.app.unlock.UnlockUtils;
import com.velvatra.android.pop.app.unlock.info.InfoUnlockDialog;
import com.velvatra.android.pop.app.unlock.info.InfoUnlockNotification;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.NetworkUtil;

import java.util.Date;

public class UnlockAction extends CountLimitScene{
    /**
     * Must be set through setLockId before the checks run; an empty id fails checkExtraConditions
     * with error 2.
     */
    protected String lockId;

    public UnlockAction(int sceneType, int actionType) {
        // The action type goes to the parent while sceneType is stored here; both become part of
        // the preference keys.
        super(actionType, 0);
        this.sceneType = sceneType;
    }

    @Override
    public boolean checkExtraConditions() {
        // Rules are checked in order and the first failure returns, so one call reports at most
        // one error code, 1 to 6.
        if(displayConfig == null){
            Logger.d("========Action newUser or oldUser 为空");
            UnlockStatistics.reportThemeError(this, 1);
            return false;
        }
        if(TextUtils.isEmpty(lockId)){
            Logger.d("========Action lockId 为空");
            UnlockStatistics.reportThemeError(this, 2);
            return false;
        }
        if(!NetworkUtil.isNetworkAvailable()){
            Logger.d("========Action 没网");
            UnlockStatistics.reportThemeError(this, 3);
            return false;
        }
        if(!UnlockUtils.isLockActive(lockId, false)){
            Logger.d("========Action 已解锁或者不可用");
            UnlockStatistics.reportThemeError(this, 4);
            return false;
        }
        // The last-show time is shared by new and old users, while the show count below is kept
        // separately for each.
        String preferencesKey = "scene_" + lockId + "_" + sceneType + "_" + sceneActionType;
        long lastTimeMills = SceneStats.getUnlockSceneLastDate(preferencesKey);
        long currentTimeMills = new Date().getTime();
        // The difference is in milliseconds. Example: intervalHours 24 needs 86,400,000 ms since
        // the last show, so a show 20 hours later is refused with error 5.
        long distanceHours = (currentTimeMills - lastTimeMills);
        if(distanceHours < sceneConfig.timeConfig.intervalHours * 3600000L){
            Logger.d("========Action 时间间隔不满足");
            UnlockStatistics.reportThemeError(this, 5);
            return false;
        }
        int number = SceneStats.getUnlockSceneShowNumber(getShowCountKey());
        int maxTimes = displayConfig.maxShowTimes;
        // A max of -1 means no limit on the number of shows.
        if(maxTimes != -1 && number >= maxTimes){
            Logger.d("========Action 次数不满足");
            UnlockStatistics.reportThemeError(this, 6);
            return false;
        }
        return true;
    }

    @Override
    public void show(boolean useActivityContext) {
        // Stored before canShow so that onShow can tell foreground from background.
        this.useActivityContext = useActivityContext;
        if(!canShow()){
            notifyCallback(false);
            return;
        }
        performShow();
    }

    @Override
    protected void onShow() {
        if(BaseActivity.getTopActivity() == null){
            Logger.d("====================================Activity为空");
            UnlockStatistics.reportThemeError(this, 8);
            notifyCallback(false);
            return;
        }
        if(sceneConfig == null){
            Logger.d("====================================mInfoScene为空");
            notifyCallback(false);
            return;
        }
        boolean isShowNotification;
        // Both branches ask isNormalScene; they differ only in that a background show of a
        // non-normal scene is refused with error 9.
        if(useActivityContext){
            Logger.d("====================================app foreground !!!!");
            isShowNotification = isNormalScene();
        } else {
            Logger.d("====================================app background !!!!");
            isShowNotification = isNormalScene();
            if(!isShowNotification) {
                //非常规通知下，后台不弹
                UnlockStatistics.reportThemeError(this, 9);
                notifyCallback(false);
                return;
            }
        }
        UnlockManager.UnlockRequest request = new UnlockManager.UnlockRequest();
        ContextWrapper context = FexApplication.getInstance();
        // Notifications use the application context; dialogs need the top activity, which was
        // checked non-null above.
        if(!isShowNotification){
            context = BaseActivity.getTopActivity();
        }

        InfoShowScene infoUnlockNotification;
        if(isShowNotification) {
            infoUnlockNotification = new InfoUnlockNotification();
            ((InfoUnlockNotification) infoUnlockNotification).copy(createNotificationInfo());
            UnlockInfoHelper.fillNotification((InfoUnlockNotification)infoUnlockNotification, lockId);
            ((InfoUnlockNotification) infoUnlockNotification).isHeadUp = true;
            ((InfoUnlockNotification) infoUnlockNotification).notificationStyle = 1;
        } else {
            infoUnlockNotification = new InfoUnlockDialog();
            ((InfoUnlockDialog) infoUnlockNotification).copy(createDialogInfo());
            ((InfoUnlockDialog) infoUnlockNotification).dialogStyle = 4;
            UnlockInfoHelper.fillDialog((InfoUnlockDialog)infoUnlockNotification, lockId);
        }

        // Type 3 marks a notification and 4 a dialog; route and from share the name derived from
        // the action type.
        request.setContext(context).setType(isShowNotification ? 3 : 4)
                .setLockId(lockId)
                .setRoute(TraceRoute.create(getFromName(sceneActionType), lockId))
                .setSceneType(sceneType).setActionType(sceneActionType)
                .setFrom(getFromName(sceneActionType))
                .setScene(infoUnlockNotification);
        UnlockManager.getInstance().requestUnlock(request);
    }

    @Override
    public void recordShow() {
        // Same key as the interval check, so recording a show restarts the wait.
        String preferencesKey = "scene_" + lockId + "_" + sceneType + "_" + sceneActionType;
        SceneStats.setUnlockSceneLastDate(preferencesKey);
        // Increments the new- or old-user counter chosen by isNewUser.
        SceneStats.increaseUnlockSceneShowNumber(getShowCountKey());
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    @Override
    protected String getShowCountKey(){
        String source;
        if(isNewUser()){
            // Example: lock "a", scene 2, action 1 for a new user gives "scene_a_2_1_new".
            source = "scene_" + lockId + "_" + sceneType + "_" + sceneActionType
                    + "_new";
        } else {
            source = "scene_" + lockId + "_" + sceneType + "_" + sceneActionType
                    + "_old";
        }
        return source;
    }

    // maps the action type to the source name used for statistics
    protected String getFromName(int sceneActionType){
        // Any other action type yields null for both the route and the from name.
        switch (sceneActionType){
            case 1:
            case 101:
                return "newfile1";
            case 8:
            case 108:
                return "enterES";
            default:
                return null;
        }
    }
}
