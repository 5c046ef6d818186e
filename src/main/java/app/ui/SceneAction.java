/*
 * Base class for one displayable scene, identified by its scene type and action type. A caller
 * sets the config and callback, then calls show. canShow runs a fixed chain of remote-config,
 * time, frequency, user-age and condition checks. performShow either hands the action to
 * SceneManager when an interceptor fires, or registers a listener and calls onShow on the main
 * thread. The listener's active or inactive event completes the callback, and on success
 * onSceneShown updates the shared SceneStats counters and calls recordShow.
 */
package app.ui;

import android.app.AlarmManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneNotification;
import com.velvatra.android.pop.app.unlock.UnlockStatistics;
import com.velvatra.android.pop.utils.DateUtils;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.util.TypedMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SceneAction {
    protected int sceneType;
    protected int sceneActionType;
    protected int sceneGroup;
    /**
     * Cleared after its first result, so each show reports at most once.
     */
    protected SceneResultCallback callback;
    protected boolean useActivityContext;
    /**
     * Name of the per-day counter in SceneStats; it is required when maxTimesPerDay is set on a
     * scene that is not full-screen.
     */
    protected String cmsName;


    protected TypedMap params;
    protected List<SceneInterceptor> interceptors;
    protected SceneConfig sceneConfig;
    /**
     * Picked in setSceneConfig; it stays null until then, and canShow refuses while it is null.
     */
    protected SceneDisplayConfig displayConfig;
    protected List<SceneCondition> conditions;

    /**
     * -1 turns off the per-name daily cap.
     */
    protected int maxTimesPerDay = -1;

    /**
     * Every action starts with the screen-lock and music interceptors and an ExtraCondition. A
     * config passed here does not set displayConfig; only setSceneConfig does that.
     */
    public SceneAction(int sceneType, int sceneActionType, int sceneGroup , SceneConfig sceneConfig) {
        this.sceneType = sceneType;
        this.sceneActionType = sceneActionType;
        this.sceneGroup = sceneGroup;
        this.sceneConfig = sceneConfig;
        params = new TypedMap();
        interceptors = new ArrayList<>();
        addInterceptor(new ScreenLockInterceptor());
        addInterceptor(new MusicPlayingInterceptor());
        conditions = new ArrayList<>();
        addCondition(new ExtraCondition());
    }

    public SceneAction(int sceneType,int sceneActionType,int sceneGroup) {
        this(sceneType,sceneActionType,sceneGroup,null);
    }

    /**
     * The scene type defaults to 0 here; setSceneType can change it later.
     */
    public SceneAction(int sceneActionType,int sceneGroup) {
        this(0,sceneActionType,sceneGroup);
    }


    /**
     * Checks run in this order and the first failure stops the chain. Most failures report a
     * numbered error to UnlockStatistics.
     */
    public final boolean canShow() {
        if (sceneConfig == null || !sceneConfig.isEnabled()) {
            Logger.debug("========Action cms mode 为 关");
            UnlockStatistics.reportThemeError(this,10);
            return false;
        }

        if (displayConfig == null || !displayConfig.isEnabled()) {
            Logger.debug("========Action user cms mode 为 关");
            UnlockStatistics.reportThemeError(this,11);
            return false;
        }

        if (!isInShowTime()) {
            return false;
        }

        // Full-screen scenes (action type above 200) skip the daily cap; e.g. maxTimesPerDay 3
        // with 3 shows already counted today under cmsName refuses.
        if(!isFullScreenScene() && maxTimesPerDay!= -1){
            if (TextUtils.isEmpty(cmsName)) {
                Logger.debug("========Action cmsName为null");
                return false;
            }

            int times = SceneStats.getTimesPerDay(cmsName);
            if (times >= maxTimesPerDay) {
                Logger.debug("========Action 一天cms总次数不满足");
                UnlockStatistics.reportThemeError(this,14);
                return false;
            }
        }

        if (isNewUser() && isWithinGuardHours()) {
            Logger.debug("========Action 处于新用户保护期");
            UnlockStatistics.reportThemeError(this,15);
            return false;
        }


        // A full-screen scene may show only once ever. Other scenes need intervalHours since their
        // own last show under the key "scene_<type>_<action>", the same key that recordShow
        // writes. A stored time of 0 means never shown, so the first show passes.
        if(isFullScreenScene()){
            boolean openOnce = SceneStats.shouldShowFullScreen();
            if (openOnce) {
                Logger.debug("========Action 全屏引导只显示一次");
                return false;
            }
        }else{
            long lastTime = SceneStats.getUnlockSceneLastDate("scene_" + sceneType + "_" + sceneActionType);
            // 60L keeps the product in long arithmetic; e.g. intervalHours 2 requires 7,200,000 ms
            // since the last show.
            if ((new Date().getTime() - lastTime) < sceneConfig.timeConfig.intervalHours * 60L * 60 * 1000) {
                Logger.debug("========Action 时间间隔不满足");
                UnlockStatistics.reportThemeError(this,16);
                return false;
            }
        }

        // The subclass hook runs before the conditions. Full-screen scenes return right after it
        // and so skip the space conditions and canShowNow.
        if(!checkExtraConditions()){
            return false;
        }

        if(isFullScreenScene()){
            return true;
        }

        for (SceneCondition condition : conditions) {
            if (!condition.isSpaceEnough()) {
                UnlockStatistics.reportThemeError(this,17);
                return false;
            }
        }

        if (!canShowNow()) {
            return false;
        }

        return true;
    }

    /**
     * Stores the context choice that getContext uses later; a refusal from canShow reports false
     * at once.
     */
    public void show(boolean useActivityContext) {
        this.useActivityContext = useActivityContext;

        if (!canShow()) {
            notifyCallback(false);
            return;
        }

        performShow();

    }

    /**
     * The callback hears of success before any stats are written. Scenes that are not full-screen
     * update the global last-show time read by isInShowTime, the last type, today's total and,
     * when cmsName is set, today's per-name count.
     */
    public final void onSceneShown() {
        // 展示完成的回调
        notifyCallback(true);
        if (!isFullScreenScene() && shouldRecord()) {
            SceneStats.setSceneShowLastDate();
            SceneStats.setSceneShowLastType(sceneActionType);
            SceneStats.increaseTotalTimesPerDay();

            if(!TextUtils.isEmpty(cmsName)){
                SceneStats.increaseTimesPerDay(cmsName);
            }

        }

        // Runs even when shouldRecord is false.
        recordShow();
    }


    /**
     * Interception is ignored for full-screen scenes. An intercepted scene reports success to the
     * callback, writes no stats, and is recorded with SceneManager by its type pair so it can be
     * shown later.
     */
    protected final void performShow() {
        if (isIntercepted() && !isFullScreenScene()) {
            Logger.debug("========Action 拦截了，下次开屏，会显示");
            notifyCallback(true);
            SceneManager.getInstance().setSceneAction(sceneType,sceneActionType);
            return;
        }
        // The listener is registered before onShow, so an event raised during onShow is not
        // missed.
        registerListener();
        if (StringUtils.isMainThread()) {
            onShow();
        } else {
            StringUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    onShow();
                }
            });
        }

    }

    /**
     * Empty here. Subclasses display the UI, and the callback completes only when SceneManager
     * fires onSceneActive or onSceneInactive for this type pair.
     */
    protected void onShow(){

    }

    /**
     * Full-screen shows set the once-only flag. Other shows store the current time that canShow's
     * interval check reads.
     */
    protected void recordShow(){
        if (isFullScreenScene()) {
            SceneStats.markFullScreenShown();
        } else {
            SceneStats.setUnlockSceneLastDate("scene_" + sceneType + "_" + sceneActionType);
        }
    }

    /**
     * Returning false skips only the shared stats in onSceneShown, not recordShow.
     */
    protected boolean shouldRecord(){
        return true;
    }

    protected void registerListener() {
        SceneManager.getInstance().addListener(listener);
    }

    protected void unregisterListener() {
        SceneManager.getInstance().removeListener(listener);
    }

    /**
     * Events for other type pairs are ignored. A match unregisters first, so only the first event
     * is handled.
     */
    protected SceneListener listener = new SceneListener() {

        @Override
        public void onSceneActive(int sceneType, int sceneActionType) {
            // 展示成功的回调
            if (SceneAction.this.sceneType == sceneType
                    && SceneAction.this.sceneActionType == sceneActionType) {
                unregisterListener();
                onSceneShown();
            }
        }

        @Override
        public void onSceneInactive(int sceneType, int sceneActionType) {
            // 展示失败的回调
            if (SceneAction.this.sceneType == sceneType
                    && SceneAction.this.sceneActionType == sceneActionType) {
                Logger.debug("========Action show的时候失败");
                unregisterListener();
                notifyCallback(false);
            }
        }
    };


    protected boolean canShowNow() {
        return true;
    }

    /**
     * Nulls the callback after use, so later calls do nothing until setCallback is called again.
     */
    protected void notifyCallback(boolean success) {
        if (callback != null) {
            callback.onResult(success);
            callback = null;
        }
    }

    /**
     * Applies two rules: a minimum gap since the last show of any scene, and a time-of-day window.
     * The scene's values override the global ones; -1, or an empty range list, falls back to the
     * global value.
     */
    protected boolean isInShowTime() {
        long lastShowTime = SceneStats.getSceneShowLastDate();
        long time = System.currentTimeMillis();
        SceneRemoteConfig config = SceneManager.getInstance().getRemoteConfig();
        GlobalSceneConfig globalScene = config.globalConfig;
        GlobalSceneConfig currentScene = sceneConfig.timeConfig;

        long interval = currentScene.minIntervalMinutes;
        if (interval == -1) {
            interval = globalScene.minIntervalMinutes;
        }
        // e.g. minIntervalMinutes 30 with the last show 20 minutes ago gives 1,200,000 <=
        // 1,800,000 ms, so it refuses. The comparison is <=, so exactly 30 minutes also refuses.
        // -1 in both places turns the gap off.
        if (interval != -1 && time - lastShowTime <= interval * 60 * 1000) {
            Logger.debug("==============" + sceneActionType + "时间间隔不满足" + lastShowTime);
            UnlockStatistics.reportThemeError(this,12);
            return false;
        }

        List<Pair<Integer, Integer>> timeRange = currentScene.timeRanges;
        if (timeRange == null || timeRange.size() == 0) {
            timeRange = globalScene.timeRanges;
        }

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Minutes since midnight; e.g. 14:05 is 845. Ranges include both ends, and a null list or
        // no matching range means the scene is out of time.
        int time2 = hour * 60 + minute;
        if (timeRange != null) {
            for (Pair<Integer, Integer> range : timeRange) {
                if (time2 >= range.first && time2 <= range.second) {
                    Logger.debug("============" + sceneActionType + " is in time");
                    return true;
                }
            }
        }

        Logger.debug("============" + sceneActionType + " is out time");
        UnlockStatistics.reportThemeError(this,13);
        return false;
    }

    protected Context getContext() {
        return SceneLog.getContext(useActivityContext);
    }

    /**
     * displayConfig must be a SceneStyleConfig with its content set; the same copy is made for the
     * dialog and full-screen variants below.
     */
    protected InfoShowSceneNotification createNotificationInfo() {
        InfoShowSceneNotification info = new InfoShowSceneNotification();
        info.sceneType = sceneType;
        info.sceneActionType = sceneActionType;
        info.style = displayConfig.style;
        SceneStyleConfig config = (SceneStyleConfig) displayConfig;
        info.btn = config.content.btn;
        info.msg = config.content.msg;
        info.title = config.content.title;
        info.icon = config.content.icon;
        return info;
    }

    protected InfoShowSceneDialog createDialogInfo() {
        InfoShowSceneDialog info = new InfoShowSceneDialog();
        info.sceneType = sceneType;
        info.sceneActionType = sceneActionType;
        info.style = displayConfig.style;
        SceneStyleConfig config = (SceneStyleConfig) displayConfig;
        info.btn = config.content.btn;
        info.msg = config.content.msg;
        info.title = config.content.title;
        info.icon = config.content.icon;
        return info;
    }

    protected InfoShowSceneFullScreen createFullScreenInfo() {
        InfoShowSceneFullScreen info = new InfoShowSceneFullScreen();
        info.sceneType = sceneType;
        info.sceneActionType = sceneActionType;
        info.style = displayConfig.style;
        SceneStyleConfig config = (SceneStyleConfig) displayConfig;
        info.btn = config.content.btn;
        info.msg = config.content.msg;
        info.title = config.content.title;
        info.icon = config.content.icon;
        return info;
    }

    /**
     * Identity is only the scene type and action type pair; group, config and callback are
     * ignored, which matches hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null) return false;

        if (!(o instanceof SceneAction)) return false;

        SceneAction other = (SceneAction) o;
        return sceneType == other.sceneType && sceneActionType == other.sceneActionType;
    }

    @Override
    public int hashCode() {
        return 31 * sceneType + sceneActionType;
    }

    public SceneResultCallback getCallback() {
        return callback;
    }

    public void setCallback(SceneResultCallback callback) {
        this.callback = callback;
    }

    /**
     * A shared displayConfig wins. Otherwise isNewUser, which reads this config's timeConfig,
     * chooses between the new-user and old-user displays, so the config must be assigned first.
     * Item conditions are appended to those already present.
     */
    public void setSceneConfig(SceneConfig sceneConfig) {
        this.sceneConfig = sceneConfig;
        this.displayConfig = sceneConfig.displayConfig;
        if (displayConfig == null) {
            displayConfig = isNewUser() ? sceneConfig.newUserDisplay
                    : sceneConfig.oldUserDisplay;
        }

        for(SceneItemConfig sceneItemConfig :displayConfig.items ){
            SceneCondition condition = sceneItemConfig.createCondition();
            if(condition!=null){
                addCondition(condition);
            }
        }
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }


    public int getSceneActionType() {
        return sceneActionType;
    }

    public void setSceneType(int sceneType){
        this.sceneType = sceneType;
    }

    public int getSceneGroup() {
        return sceneGroup;
    }

    public void setCmsName(String cmsName) {
        this.cmsName = cmsName;
    }

    public void setMaxTimesPerDay(int maxTimesPerDay) {
        this.maxTimesPerDay = maxTimesPerDay;
    }

    public void addCondition(SceneCondition condition) {
        conditions.add(condition);
    }

    public void addInterceptor(SceneInterceptor interceptor) {
        this.interceptors.add(interceptor);
    }

    /**
     * Stops at the first interceptor that fires, so screen lock is checked before music.
     */
    private boolean isIntercepted() {
        for (SceneInterceptor interceptor : interceptors) {
            if (interceptor.shouldIntercept(sceneConfig)) {
                return true;
            }
        }
        return false;
    }

    /**
     * -1 turns off the new-user window. Otherwise days are converted to milliseconds; e.g. 3 days
     * is 259,200,000 ms.
     */
    protected boolean isNewUser() {
        return sceneConfig.timeConfig.newUserDays != -1 && DateUtils
                .isWithinPeriod(sceneConfig.timeConfig.newUserDays * AlarmManager.INTERVAL_DAY);
    }

    /**
     * -1 turns off the guard; e.g. 24 hours becomes 86,400,000 ms.
     */
    protected boolean isWithinGuardHours() {
        return sceneConfig.timeConfig.guardHours != -1 && DateUtils.isWithinHours(
                sceneConfig.timeConfig.guardHours * AlarmManager.INTERVAL_HOUR);
    }

    /**
     * Action types 1 to 100; types 101 to 200 are neither normal nor full-screen.
     */
    protected boolean isNormalScene(){
        return sceneActionType > 0
                &&sceneActionType<=100;
    }

    protected boolean isFullScreenScene(){
        return sceneActionType > 0
                && sceneActionType > 200;
    }


    /**
     * The default accepts; subclasses such as CountLimitScene add their own limits.
     */
    protected boolean checkExtraConditions(){
       return true;
    }

}
