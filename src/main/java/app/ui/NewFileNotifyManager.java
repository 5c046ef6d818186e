/*
 * Keeps the new-file reminder state in a process-wide singleton and turns file-creation and
 * file-modification events into float-window or notification-bar reminders. Construction loads the
 * persisted switches and per-category filters, then registers a ScanEventSink listener. Each event
 * is filtered by the master switch, the category, the group and, for modifications, the guide and
 * popup gates before FloatingWindowPages or NewFileNotifier is called. The setters change
 * in-memory state for scene code, while the on*SettingChanged methods also persist changes to
 * AppSettings2. reportDailyStats sends several statistics events, each guarded by its own
 * PersistentCounter.
 */
package app.ui;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.utils.AppUtils;
import com.velvatra.android.pop.utils.DateUtils;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.pop.view.AppInfo;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.floatingwindows.FloatingWindowPages;
import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PersistentCounter;
import com.velvatra.android.util.StringUtils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新文件提醒管理类
 */
public class NewFileNotifyManager {
    /**
     * Volatile, so that the double-checked locking in getInstance publishes a fully constructed
     * manager.
     */
    private static volatile NewFileNotifyManager instance;
    private boolean enabled;//设置项是否开启
    private boolean floatEnabled;//悬浮窗提醒是否开启
    private boolean notificationBarEnabled;//状态栏提醒是否开启
    /**
     * These gate modification events: guideEnabled covers files with a group name and popupEnabled
     * covers files without one. Both start false.
     */
    private boolean guideEnabled;
    private boolean popupEnabled;
    private boolean guideShown;
    /**
     * Minimum gap in hours between float reminders, measured from the persisted last float time; 0
     * means no wait.
     */
    private int intervalHours;//显示间隔
    /**
     * Keyed by file category 1 to 6. SparseBooleanArray.get returns false for absent keys, so
     * other categories never pass.
     */
    private SparseBooleanArray notifyTypes = new SparseBooleanArray();

    /**
     * Uses the same category keys as notifyTypes, but filters the notification-bar path and is
     * loaded from a separate setting.
     */
    private SparseBooleanArray notificationBarTypes = new SparseBooleanArray();

    private PersistentCounter keepAliveFlag;//心跳上报
    private PersistentCounter floatOpenedFlag;//是否允许悬浮窗上报
    private PersistentCounter splashAdFlag;//开屏广告投放
    private PersistentCounter dailyReportFlag;//每天设置项开关的上报
    /**
     * Compared with maxShowCount before each notification-bar reminder and incremented when one is
     * sent.
     */
    private PersistentCounter notificationShownCount;
    /**
     * Integer.MAX_VALUE leaves notification-bar reminders uncapped until setMaxShowCount lowers
     * it.
     */
    private int maxShowCount = Integer.MAX_VALUE;

    private NewFileNotifyManager() {
        // Settings and filters are loaded before the listener is registered, so the first event
        // already sees them.
        initSettings();
        registerLogListener();
    }

    private void initSettings() {
        // Inside the 14-day window, and when no choice is stored under that key, the persisted
        // float setting is forced off before floatEnabled is read from it below, so the in-memory
        // flag matches.
        if (isWithinGuideWindow() && !AppSettings2.getInstance().hasKey("key_new_file_notify_setting")) {
            // 两周内并且没有设置过才设为false
            AppSettings2.getInstance().setNewFileFloatEnabled(false);
        }

        // The master switch always starts on and is not read from settings.
        enabled = true;
        guideEnabled = false;
        popupEnabled = false;
        guideShown = false;
        intervalHours = 0;
        floatEnabled = AppSettings2.getInstance().isNewFileFloatEnabled();
        notificationBarEnabled = AppSettings2.getInstance().isNewFileNotificationEnabled();
        loadNotifyTypes();

        // These counters guard the one-off reports in reportDailyStats, each under its own key.
        keepAliveFlag = new PersistentCounter("keep_alive", 6);
        floatOpenedFlag = new PersistentCounter("new_file_float_opened");
        splashAdFlag = new PersistentCounter("splash_ad_opened");//开屏广告投放
        dailyReportFlag = new PersistentCounter("daily_report");//每天设置项开关的上报
        notificationShownCount = new PersistentCounter("new_file_notification_shown");

        loadNotificationBarTypes();
    }

    /**
     * The unsynchronized read avoids locking once the instance exists, and the second check inside
     * the lock stops two threads from both constructing one.
     */
    public static NewFileNotifyManager getInstance() {
        if (instance == null) {
            synchronized (NewFileNotifyManager.class) {
                if (instance == null) {
                    instance = new NewFileNotifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Forces construction, so the file listener is registered before any reminder is needed.
     */
    public static void init() {
        getInstance();
    }

    private void registerLogListener() {
        ScanEventSink.getInstance().addListener(new FileChangeListener() {
            @Override
            public void onCreate(FileEntity file) {
                // Every created file is recorded with the current time, even when reminders are
                // off.
                FileSizeRecorder.getInstance().record(file.getId(), System.currentTimeMillis());
                if (isEnabled()) {
                    boolean allowShow = true;
                    Set<String> targetTypes = AppSettings2.getInstance().getStringSet(
                            "new_file_apk_from_setting");
                    // A null or empty group set allows every group. Otherwise the file's group
                    // name must be in the set; for example, the set {"Download"} with group
                    // "DCIM/Camera" blocks the float reminder.
                    if (targetTypes != null && targetTypes.size() > 0) {
                        if (!targetTypes.contains(file.getGroupName())) {
                            allowShow = false;
                        }
                    }
                    if (allowShow && isNotifyTypeEnabled(file.getCategory())) {
                        Logger.e("--newFile--",
                                "onCreateLog:" + file.getName());
                        showFloatWindow(file, isScreenshotOrCamera(file));
                    }

                    // The group filter does not apply here; the notification bar is filtered only
                    // by category.
                    if (isNotificationBarTypeEnabled(file.getCategory())){
                        Logger.e("--newFile--",
                                "onCreateLog:" + file.getName());
                        showNotificationBar(file, isScreenshotOrCamera(file));
                    }
                }
                // Refreshed on every creation event, whether or not a reminder was sent.
                SdcardNotifier.getInstance().refreshIfEnabled();
            }

            @Override
            public void onModify(FileEntity file) {
                // A file with no group name needs popupEnabled and any other file needs
                // guideEnabled. A failed gate returns from onModify, which also skips the
                // notification-bar branch and the refresh below.
                if (isEnabled() && isNotifyTypeEnabled(file.getCategory())) {
                    if (TextUtils.isEmpty(file.getGroupName())) {
                        if (!isPopupEnabled()) {
                            return;
                        }
                    } else if (!isGuideEnabled()) {
                        return;
                    }
                    Logger.e("--newFile--",
                            "onModifyLog:" + file.getName());
                    saveFileFloat(file, isScreenshotOrCamera(file));
                }

                // The same gate is checked again because the float branch is skipped entirely when
                // its category is off.
                if (isEnabled() && isNotificationBarTypeEnabled(file.getCategory())){
                    if (TextUtils.isEmpty(file.getGroupName())) {
                        if (!isPopupEnabled()) {
                            return;
                        }
                    } else if (!isGuideEnabled()) {
                        return;
                    }
                    Logger.e("--newFile--",
                            "onModifyLog:" + file.getName());
                    saveFileNotificationBar(file, isScreenshotOrCamera(file));
                }
                SdcardNotifier.getInstance().refreshIfEnabled();
            }
        });
    }

    /**
     * 心跳上报
     */
    public void reportDailyStats() {
        // Each block runs only while its counter reads below 1 and then increments it, so repeated
        // calls skip reports already sent at the counter's current count.
        if (keepAliveFlag.getCount() < 1) {
            reportKeepAlive();
            reportGoogleChannel();
            reportDeviceInfo();//设备信息上报
            keepAliveFlag.increment();
        }

        //新文件提醒开启关闭上报
        if (floatOpenedFlag.getCount() < 1) {
            reportNewFileOpenState();
            floatOpenedFlag.increment();
        }

        //开屏广告投放上报
        if (splashAdFlag.getCount() < 1) {
            // The counter is incremented before the 2000 ms delay, so calls made during the delay
            // do not post the splash reports again.
            splashAdFlag.increment();
            StringUtils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportSplashAdOpen();
                    reportSplashAdChannel();
                }
            }, 2000);
        }

        //每天设置项开关的上报
        if (dailyReportFlag.getCount() < 1) {
            // Sent as 1 or 0. Each JSON event has its own try, so a failure in this one still lets
            // the premium report go out.
            int esuen = 0;
            if (AppSettings.getInstance().isSuEnabled()) {
                esuen = 1;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("su", esuen);
                StatisticsManager.getInstance().reportEvent("esuen", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //prstre
            int premium = 0;
            if (PurchaseManager.getInstance().isPremium()) {
                premium = 1;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("premium", premium);
                StatisticsManager.getInstance().reportEvent("prstre", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dailyReportFlag.increment();
        }
    }

    private void reportKeepAlive() {
        StatisticsManager.getInstance().reportActive("act6", "keepalive_daily");
    }

    /**
     * google渠道上报
     */
    private void reportGoogleChannel() {
        // Reports only when the Play Store package is installed, the channel is "Market" and the
        // sub-channel is empty.
        if (AppUtils.isAppInstalled("com.android.vending")
                && AppInfo.channel.equals("Market")
                && AppInfo.subChannel.equals("")) {
            StatisticsManager.getInstance().reportEventValue("google_online_channel", "online");
        }
    }

    private void showFloatWindow(FileEntity file, boolean isSsCamera) {
        // Type 0 marks a newly created file; saveFileFloat passes 1 for a modified one.
        showFloatWindowAt(file, 0, isSsCamera);
    }

    private void saveFileFloat(FileEntity file, boolean isSsCamera) {
        showFloatWindowAt(file, 1, isSsCamera);
    }

    private void showNotificationBar(FileEntity file, boolean isSsCamera){
        // The notification-bar path uses the same 0/1 convention.
        recordFileNotify(file, 0, isSsCamera);
    }

    private void saveFileNotificationBar(FileEntity file, boolean isSsCamera){
        recordFileNotify(file, 1, isSsCamera);
    }

    private void showFloatWindowAt(final FileEntity file, final int type, final boolean isSsCamera) {
        // The persisted last float time is only read here, never updated.
        long lastRecordTime = AppSettings2.getInstance().getLastNewFileFloatTime();
        long currentTime = System.currentTimeMillis();

        // A null file or a file without a path is ignored.
        if (file == null || TextUtils.isEmpty(file.getPath())) return;
        if (enabled && floatEnabled) {
            // With intervalHours at 0, any later time passes; with 2, the last float must be more
            // than 7,200,000 ms ago.
            if (currentTime - lastRecordTime > intervalHours * 3600000) {
                // The window is shown from a Runnable posted to StringUtils.getHandler(), so it
                // runs later on that handler rather than inside the listener callback.
                StringUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        FloatingWindowPages.getInstance().showNewFile(file, type, isSsCamera);
                    }
                });
            }
        }
    }

    private void recordFileNotify(final FileEntity file, final int type, final boolean isSsCamera){
        if (file == null || TextUtils.isEmpty(file.getPath())) return;
        // A reminder is sent only while the master and notification-bar switches are on and the
        // shown count is below maxShowCount; intervalHours does not apply on this path. With
        // maxShowCount at 3 and the count already at 3, the file is skipped.
        if (enabled && notificationBarEnabled && notificationShownCount.getCount() < maxShowCount){
            notificationShownCount.increment();
            NewFileNotifier.getInstance().show(file, isSsCamera);
        }
    }

    public static boolean isScreenshotOrCamera(FileEntity file) {
        String[] checkKeys = new String[]{"DCIM", "Screenshots"};
        for (String checkKey : checkKeys) {
            String groupName = file.getGroupName();
            // True only for category 1 (images) whose group name contains "DCIM" or
            // "Screenshots"; a null group name gives false.
            if (groupName != null && groupName.contains(checkKey) && file.getCategory() == 1) {
                return true;
            }
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFloatEnabledAndShow(boolean enabled) {
        setFloatState(enabled, true);
    }

    public void setFloatEnabled(boolean enabled){
        // Sets only the in-memory notification-bar switch; floatEnabled is left unchanged and
        // nothing is persisted.
        notificationBarEnabled = enabled;
    }

    public void setNotifyTypeFloat(int percentage){
        NewFileNotifier.getInstance().setFirstPercent(percentage);
    }

    public void setNotifyTypeBar(int percentage){
        NewFileNotifier.getInstance().setSecondPercent(percentage);
    }

    public void setNotifyType(String channel) {
        NewFileNotifier.getInstance().setStyle(channel);
    }

    /**
     * floatEnabled changes at once. When ifShow is set, a show or hide call is posted to the
     * handler, and setFloatEnabledAndShow always passes true for it.
     */
    public void setFloatState(final boolean enabled, boolean ifShow) {
        this.floatEnabled = enabled;
        if (ifShow) {
            StringUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The master switch is read when the Runnable runs, so a change made before
                    // then is honoured. The enabled argument is the value captured at call time.
                    if (enabled && NewFileNotifyManager.this.enabled) {
                        FloatingWindowPages.getInstance().showFloatWindow();
                    } else {
                        FloatingWindowPages.getInstance().hideFloatWindow();
                    }
                }
            });
        }
    }

    public boolean isGuideEnabled() {
        return guideEnabled;
    }

    public void setGuideEnabled(boolean enabled) {
        this.guideEnabled = enabled;
    }

    public boolean isPopupEnabled() {
        return popupEnabled;
    }

    public void setPopupEnabled(boolean enabled) {
        this.popupEnabled = enabled;
    }

    public boolean isNotifyTypeEnabled(int type) {
        return notifyTypes.get(type);
    }

    public boolean isNotificationBarTypeEnabled(int type) {
        return notificationBarTypes.get(type);
    }

    /** The CMS's daily cap on new-file notices; 0 turns them off. */
    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public void setFloatDuration(long durationMs) {
        FloatingWindowPages.getInstance().setDuration(durationMs);
    }

    public void setIntervalHours(int intervalHours) {
        this.intervalHours = intervalHours;
    }

    public void loadNotifyTypes() {
        // The value array comes from resources; if reading it throws, the built-in six-entry array
        // is used instead.
        String[] types;
        try {
            types = FexApplication.getInstance().getResources()
                    .getStringArray(R.array.preference_new_file_notify_values);
        } catch (Exception e) {
            e.printStackTrace();
            types = new String[]{"img", "vid", "mus", "apk", "doc", "zip"};
        }
        Set<String> set = AppSettings2.getInstance().getStringSet("new_file_notify_setting");
        // With no stored selection, every category is enabled.
        if (set == null) {
            notifyTypes.put(1, true);
            notifyTypes.put(2, true);
            notifyTypes.put(3, true);
            notifyTypes.put(4, true);
            notifyTypes.put(5, true);
            notifyTypes.put(6, true);
        } else {
            // Categories map to array positions out of order. With the fallback array, 1 takes
            // "img", 2 "mus", 3 "vid", 4 "doc", 5 "zip" and 6 "apk", which matches the log labels
            // below.
            notifyTypes.put(1, set.contains(types[0]));
            notifyTypes.put(2, set.contains(types[2]));
            notifyTypes.put(3, set.contains(types[1]));
            notifyTypes.put(4, set.contains(types[4]));
            notifyTypes.put(5, set.contains(types[5]));
            notifyTypes.put(6, set.contains(types[3]));
        }
        Logger.e("NewFileNotify", "image: " + notifyTypes.get(1)
                + ", audio: " + notifyTypes.get(2)
                + ", video: " + notifyTypes.get(3)
                + ", text: " + notifyTypes.get(4)
                + ", zip: " + notifyTypes.get(5)
                + ", apk: " + notifyTypes.get(6));
    }

    public void loadNotificationBarTypes() {
        String[] types;
        try {
            types = FexApplication.getInstance().getResources()
                    .getStringArray(R.array.preference_new_file_notify_values);
        } catch (Exception e) {
            e.printStackTrace();
            types = new String[]{"img", "vid", "mus", "apk", "doc", "zip"};
        }
        // Uses the same position mapping as loadNotifyTypes, but reads the notification-bar
        // selection.
        Set<String> set = AppSettings2.getInstance().getStringSet("new_file_notificationbar_setting");
        if (set == null) {
            notificationBarTypes.put(1, true);
            notificationBarTypes.put(2, true);
            notificationBarTypes.put(3, true);
            notificationBarTypes.put(4, true);
            notificationBarTypes.put(5, true);
            notificationBarTypes.put(6, true);
        } else {
            notificationBarTypes.put(1, set.contains(types[0]));
            notificationBarTypes.put(2, set.contains(types[2]));
            notificationBarTypes.put(3, set.contains(types[1]));
            notificationBarTypes.put(4, set.contains(types[4]));
            notificationBarTypes.put(5, set.contains(types[5]));
            notificationBarTypes.put(6, set.contains(types[3]));
        }
        Logger.e("NewFileNotify", "image: " + notificationBarTypes.get(1)
                + ", audio: " + notificationBarTypes.get(2)
                + ", video: " + notificationBarTypes.get(3)
                + ", text: " + notificationBarTypes.get(4)
                + ", zip: " + notificationBarTypes.get(5)
                + ", apk: " + notificationBarTypes.get(6));
    }

    /**
     * 是否在两周之内
     */
    public boolean isWithinGuideWindow() {
        // Fourteen days in milliseconds is 1,209,600,000, which still fits in int arithmetic.
        return DateUtils.isWithinPeriod(1000 * 60 * 60 * 24 * 14);
    }

    public void onFloatSettingChanged(boolean enabled) {
        AppSettings2.getInstance().setNewFileFloatEnabled(enabled);
        AppSettings2.getInstance().markNewFileSetByUser();
        // Resetting the interval lets the next new file show a float reminder without waiting.
        setIntervalHours(0);
        setFloatEnabledAndShow(enabled);
        // Enabling repeats the persist and show steps through enableFromSetting, which also
        // notifies the state listener. Turning the reminder off sends no notification.
        if (enabled) {
            enableFromSetting();
        }
    }

    public void onNotificationSettingChanged(boolean enabled){
        AppSettings2.getInstance().setNewFileNotificationEnabled(enabled);
        AppSettings2.getInstance().markNewFileSetByUser();
        AppSettings2.getInstance().markNewFileNotificationSet();
        // Updates the in-memory notification-bar switch, so new files start or stop reaching
        // NewFileNotifier at once.
        setFloatEnabled(enabled);
        if (enabled) notifyStateChanged();
    }

    /**
     * 是否需要显示引导，其他的条件需要场景自己判断
     */
    public boolean isShowGuide() {
        // Upgraded users get the guide only when the upgrade guide is enabled.
        if (FexApplication.getInstance().isUpgradeUser && !AppSettings.getInstance().isUpgradeGuideEnabled()) {
            return false;
        }

        // 总功能开关
        if (!NewFileNotifyManager.getInstance().isEnabled()) {
            return false;
        }

        //开启过不再开启
        if (AppSettings2.getInstance().isNewFileFloatEnabled()) {
            return false;
        }

        // Once the float reminder is enabled, or the user has changed the setting, the guide is no
        // longer wanted. The notification-bar setting is left for the calling scenes to check.
        return !AppSettings2.getInstance().isNewFileSetByUser();
    }

    /**
     * 从设置中引导开启
     */
    public void enableFromSetting() {
        // Marking the choice as user-made makes isShowGuide return false from then on.
        AppSettings2.getInstance().markNewFileSetByUser();
        AppSettings2.getInstance().setNewFileFloatEnabled(true);//开启悬浮窗提醒
        NewFileNotifyManager.getInstance().setIntervalHours(0);
        NewFileNotifyManager.getInstance().setFloatEnabledAndShow(true);
        notifyStateChanged();
    }

    /**
     * Does nothing when no listener is set. The method is synchronized, so calls from different
     * threads do not run the listener at the same time.
     */
    public synchronized void notifyStateChanged() {
        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    public interface StateListener {
        void onStateChanged();
    }

    private static StateListener stateListener;

    /**
     * 新文件提醒，开启关闭状态和开启类型上报
     */
    private void reportNewFileOpenState() {
        // With neither reminder on, the event is "newfile_float_not_opened" and its value is
        // "setting" if the user turned it off, "fail" if the CMS success flag is false, and
        // "success" otherwise. With either on, the event is "newfile_float_opened" with value
        // "setting" or "cms", and openType is "2" for both, "1" for float only or "0" for
        // notification bar only.
        String eventName = "newfile_float_not_opened";
        boolean isAllow = AppSettings2.getInstance().isNewFileFloatEnabled();
        boolean isAllowN = AppSettings2.getInstance().isNewFileNotificationEnabled();
        boolean setByUser = AppSettings2.getInstance().isNewFileSetByUser();
        String type = null;
        String eventValue = "success";
        if (!isAllow && !isAllowN) {
            if (setByUser) {
                //用户从设置里关闭
                eventValue = "setting";
            } else if (!AppSettings2.getInstance().getBoolean("key_new_file_notify_cms_get_success", false)) {
                eventValue = "fail";
            }
        } else {
            eventName = "newfile_float_opened";
            if (setByUser) {
                //用户从设置里开启
                eventValue = "setting";
            } else {
                eventValue = "cms";
            }

            if (isAllow && isAllowN){
                type = "2";
            } else if(isAllow) {
                type = "1";
            } else{
                type = "0";
            }
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eventValue", eventValue);
            // openType is added only on the opened path, because type stays null otherwise.
            if (!TextUtils.isEmpty(type)) {
                jsonObject.put("openType", type);
            }
            StatisticsManager.getInstance().reportEvent(eventName, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开屏广告投放上报
     */
    private void reportSplashAdOpen() {
        // Reports only when the stored splash value is exactly 1.
        if (AppSettings2.getInstance().getSplashAdOpen() == 1) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("eventValue", "splash_ad_open");
                StatisticsManager.getInstance().reportEvent("splash_ad_open", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开屏广告渠道上报
     */
    private void reportSplashAdChannel() {
        int dailyCount = AppSettings2.getInstance().getSplashAdOpen();
        String channel = AppSettings2.getInstance().getString("splash_ad_channel", "");
        if (dailyCount == 1 && !TextUtils.isEmpty(channel)) {
            // Any other channel value sends nothing.
            if ("ogury".equals(channel)) {
                StatisticsManager.getInstance().reportSimpleEvent("splash_ad_open_og");
            } else if ("duad".equals(channel)) {
                StatisticsManager.getInstance().reportSimpleEvent("splash_ad_open_du");
            }
        }
    }

    /**
     * 设备信息上报
     */
    private void reportDeviceInfo() {
        // Runs on BackgroundExecutor; any exception is printed and the report is dropped. isTablet
        // is sent as 1 or 0, and the other flags as JSON booleans.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FexApplication application = FexApplication.getInstance();
                    double inches = DeviceUtils.getScreenInches(application);
                    boolean isTablet = DeviceUtils.isTablet(inches);
                    boolean isOnRealAndroidTv = StringUtils.isOnRealAndroidTv();
                    boolean isOnTv = StringUtils.isOnTv();
                    boolean hasGooglePlay = AppUtils.isAppInstalled("com.android.vending");
                    boolean hasFaceBook = AppUtils.isAppInstalled("com.facebook.katana");
                    boolean isMonitor = StringUtils.isMonitor(application);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("isTablet", isTablet?1:0);
                    jsonObject.put("inches", inches);
                    jsonObject.put("isOnRealAndroidTv", isOnRealAndroidTv);
                    jsonObject.put("isOnTv", isOnTv);
                    jsonObject.put("hasGooglePlay", hasGooglePlay);
                    jsonObject.put("hasFaceBook", hasFaceBook);
                    jsonObject.put("isMonitor", isMonitor);
                    StatisticsManager.getInstance().reportActiveEvent("device_screen_info", jsonObject);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
