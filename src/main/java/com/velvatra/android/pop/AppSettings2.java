/*
 * Reads and writes the app's own state through one SharedPreferences store taken from the
 * application instance. Each typed getter returns the caller's default when the key is absent, and
 * each setter commits its change with apply(). The feature methods build on these getters and
 * setters. Auto backup keys are a prefix plus a category number from 1 to 4, and many methods are
 * aliases that read or write the same key. The recall counters store a local day number beside the
 * daily count, so the count starts again when the day changes.
 */
package com.velvatra.android.pop;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's own state (counters, shown-once flags, feature switches), kept in the
 * SharedPreferences file "app_settings2". Auto backup keeps one enabled flag, one last-backup time
 * and one state per type: 1 images, 2 videos, 3 music, 4 folders.
 */
public class AppSettings2 {

    /**
     * Each prefix is completed with the category number, e.g. KEY_BACKUP_ENABLED + 3 gives
     * "auto_backup_enabled_3", the music switch.
     */
    private static final String KEY_BACKUP_ENABLED = "auto_backup_enabled_";
    private static final String KEY_BACKUP_TIME = "auto_backup_last_time_";
    private static final String KEY_BACKUP_STATE = "auto_backup_state_";
    private static final String KEY_NOTIFICATION_BAR = "new_file_notificationbar_enabled";
    /**
     * Holds the local day number from today() on which the value under KEY_RECALL_TODAY was
     * counted.
     */
    private static final String KEY_RECALL_DAY = "recall_day";
    private static final String KEY_RECALL_TODAY = "recall_today_count";
    private static final String KEY_RECALL_TOTAL = "recall_total_count";

    /**
     * Replaced whenever FexApplication.getInstance() returns a different object, so the store
     * always follows the current application.
     */
    private static AppSettings2 instance;
    /**
     * Kept only so getInstance() can compare it with the current application.
     */
    private final Context application;
    private final SharedPreferences prefs;

    private AppSettings2(Context context) {
        application = context;
        prefs = context.getSharedPreferences("app_settings2", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads asking at the same time cannot each build their own store.
     */
    public static synchronized AppSettings2 getInstance() {
        // One store per running application (a test starts a new one).
        if (instance == null || instance.application != FexApplication.getInstance()) {
            instance = new AppSettings2(FexApplication.getInstance());
        }
        return instance;
    }

    // Plain values

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * Same answer as contains(); both names check the same store.
     */
    public boolean hasKey(String key) {
        return contains(key);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    /**
     * Alias of getLong(); like the put overloads below, it is kept for callers that use the short
     * name.
     */
    public long get(String key, long def) {
        return getLong(key, def);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    /** The stored set, or null when none is stored. */
    public Set<String> getStringSet(String key) {
        // Copied into a new HashSet, so a caller that edits the result does not change the set
        // that SharedPreferences returned.
        Set<String> set = prefs.getStringSet(key, null);
        return set != null ? new HashSet<String>(set) : null;
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes them to disk in the background,
        // so a read straight after this sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        // Under SharedPreferences rules a null value removes the key, so getString() then returns
        // the caller's default.
        prefs.edit().putString(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public void saveStringSet(String key, Set<String> value) {
        putStringSet(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    /**
     * Java picks the overload from the argument type: put(key, 5) stores an int, and reading that
     * key back with getLong() throws ClassCastException.
     */
    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    // Auto backup

    private boolean isBackupEnabled(int type) {
        // Off by default. For example, type 2 reads "auto_backup_enabled_2", the video switch.
        return getBoolean(KEY_BACKUP_ENABLED + type, false);
    }

    private void setBackupEnabled(int type, boolean enabled) {
        putBoolean(KEY_BACKUP_ENABLED + type, enabled);
    }

    /**
     * Three names read the image flag here, and the same pattern repeats for each of the other
     * categories.
     */
    public boolean isImageBackupEnabled() {
        return isBackupEnabled(1);
    }

    public boolean isImgEnabled() {
        return isBackupEnabled(1);
    }

    public boolean isAutoBackup1Enabled() {
        return isBackupEnabled(1);
    }

    public void setImageBackupEnabled(boolean enabled) {
        setBackupEnabled(1, enabled);
    }

    public boolean isVideoBackupEnabled() {
        return isBackupEnabled(2);
    }

    public boolean isVideoEnabled() {
        return isBackupEnabled(2);
    }

    public boolean isAutoBackup2Enabled() {
        return isBackupEnabled(2);
    }

    public void setVideoBackupEnabled(boolean enabled) {
        setBackupEnabled(2, enabled);
    }

    public boolean isMusicBackupEnabled() {
        return isBackupEnabled(3);
    }

    public boolean isAudioBackupEnabled() {
        return isBackupEnabled(3);
    }

    public boolean isMusicEnabled() {
        return isBackupEnabled(3);
    }

    public boolean isAutoBackup3Enabled() {
        return isBackupEnabled(3);
    }

    public void setMusicBackupEnabled(boolean enabled) {
        setBackupEnabled(3, enabled);
    }

    public boolean isFileAutoBackupEnabled() {
        return isBackupEnabled(4);
    }

    public boolean isFolderBackupEnabled() {
        return isBackupEnabled(4);
    }

    public boolean isFileEnabled() {
        return isBackupEnabled(4);
    }

    public boolean isAutoBackup4Enabled() {
        return isBackupEnabled(4);
    }

    public void setFileAutoBackupEnabled(boolean enabled) {
        setBackupEnabled(4, enabled);
    }

    public long getLastImageBackupTime() {
        // 0 means no image backup has been recorded yet.
        return getLong(KEY_BACKUP_TIME + 1, 0L);
    }

    public long getImageLastBackupTime() {
        return getLastImageBackupTime();
    }

    public void setLastImageBackupTime(long time) {
        putLong(KEY_BACKUP_TIME + 1, time);
    }

    public long getLastVideoBackupTime() {
        return getLong(KEY_BACKUP_TIME + 2, 0L);
    }

    public long getVideoLastBackupTime() {
        return getLastVideoBackupTime();
    }

    public void setLastVideoBackupTime(long time) {
        putLong(KEY_BACKUP_TIME + 2, time);
    }

    public long getLastAudioBackupTime() {
        return getLong(KEY_BACKUP_TIME + 3, 0L);
    }

    public long getMusicLastBackupTime() {
        return getLastAudioBackupTime();
    }

    public void setLastAudioBackupTime(long time) {
        putLong(KEY_BACKUP_TIME + 3, time);
    }

    public long getLastFolderBackupTime() {
        return getLong(KEY_BACKUP_TIME + 4, 0L);
    }

    public long getFileLastBackupTime() {
        return getLastFolderBackupTime();
    }

    public void setLastFolderBackupTime(long time) {
        putLong(KEY_BACKUP_TIME + 4, time);
    }

    public int getCategoryState(int type) {
        // Defaults to 0 for a category with no stored state. The meaning of each state value is
        // decided by the callers of setAutoBackupState().
        return getInt(KEY_BACKUP_STATE + type, 0);
    }

    public void setAutoBackupState(int type, int state) {
        putInt(KEY_BACKUP_STATE + type, state);
    }

    public boolean shouldShowStepDialog() {
        // Stays true until markStepDialogShown() stores the flag.
        return !getBoolean("auto_backup_step_dialog_shown", false);
    }

    /** Whether the detail dialog of this DLNA device (by its id) has been shown. */
    public boolean isDeviceDialogShown(String deviceId) {
        // The key includes the device id, so each device keeps its own flag.
        return getBoolean("device_dialog_shown_" + deviceId, false);
    }

    public void setDeviceDialogShown(String deviceId, boolean shown) {
        putBoolean("device_dialog_shown_" + deviceId, shown);
    }

    public void markStepDialogShown() {
        putBoolean("auto_backup_step_dialog_shown", true);
    }

    public boolean shouldShowAutoBackupBanner() {
        // Defaults to true, so the banner shows until setShowAutoBackupBanner(false) is called.
        return getBoolean("show_auto_backup_banner", true);
    }

    public void setShowAutoBackupBanner(boolean show) {
        putBoolean("show_auto_backup_banner", show);
    }

    public void setShowLocalPageAutoBackupGuide(boolean show) {
        putBoolean("show_local_page_auto_backup_guide", show);
    }

    // New-file notices

    public boolean isNewFileFloatEnabled() {
        // On by default, unlike the notification-bar switch.
        return getBoolean("new_file_float_enabled", true);
    }

    public void setNewFileFloatEnabled(boolean enabled) {
        putBoolean("new_file_float_enabled", enabled);
    }

    /** Off until the user, the new-file guide or the remote config turns it on. */
    public boolean isNewFileNotificationEnabled() {
        return getBoolean(KEY_NOTIFICATION_BAR, false);
    }

    public boolean isNewFileNotificationBar() {
        return isNewFileNotificationEnabled();
    }

    public void setNewFileNotificationEnabled(boolean enabled) {
        putBoolean(KEY_NOTIFICATION_BAR, enabled);
    }

    public void setNotificationBarEnabled(boolean enabled) {
        setNewFileNotificationEnabled(enabled);
    }

    /** The floating new-file notice is on: the switch of its settings page. */
    public boolean isNewFileNotify() {
        return isNewFileFloatEnabled();
    }

    /** The user turned both new-file reminders off. */
    public boolean isNewFileNotifyOff() {
        // True only when all three hold. For example, if the user turned both switches off but
        // "new_file_set_by_user" was never stored, the result is false.
        return isNewFileSetByUser() && !isNewFileNotify() && !isNewFileNotificationEnabled();
    }

    public boolean isNewFileSetByUser() {
        return getBoolean("new_file_set_by_user", false);
    }

    public void markNewFileSetByUser() {
        putBoolean("new_file_set_by_user", true);
    }

    public void markNewFileNotificationSet() {
        putBoolean("new_file_notification_set", true);
    }

    /** The user chose the notification-bar file types; CMS settings no longer replace them. */
    public boolean isNotificationBarRestricted() {
        // Set by onNotificationBarSettingSaved(), which putNotificationBarStringSet() calls after
        // each save.
        return getBoolean("notificationbar_setting_saved", false);
    }

    public void onNotificationBarSettingSaved() {
        putBoolean("notificationbar_setting_saved", true);
    }

    public Set<String> getNotificationBarStringSet(String key) {
        return getStringSet(key);
    }

    public void putNotificationBarStringSet(String key, Set<String> value) {
        putStringSet(key, value);
        // Runs after the set is stored, so any save through this method also marks the file types
        // as chosen by the user.
        onNotificationBarSettingSaved();
    }

    public boolean isCmsShown() {
        return getBoolean("notificationbar_cms_shown", false);
    }

    public boolean isCmsConfig() {
        return getBoolean("notificationbar_cms_config", false);
    }

    public long getLastNewFileFloatTime() {
        return getLong("last_new_file_float_time", 0L);
    }

    public int getLastNotificationId(int def) {
        return getInt("last_notification_id", def);
    }

    public void setLastNotificationId(int id) {
        putInt("last_notification_id", id);
    }

    // File log

    public boolean isFloatLogTopClosed() {
        return getBoolean("float_log_top_closed", false);
    }

    public void setFloatLogTopClosed() {
        putBoolean("float_log_top_closed", true);
    }

    public int getFloatLogTopShowCount() {
        return getInt("float_log_top_show_count", 0);
    }

    public void increaseFloatLogTopShowCount() {
        // Reads the current count and writes it back plus one; an absent count starts at 0, so the
        // first call stores 1.
        putInt("float_log_top_show_count", getFloatLogTopShowCount() + 1);
    }

    public boolean isNotificationLogTopClosed() {
        return getBoolean("notification_log_top_closed", false);
    }

    public void setNotificationLogTopClosed() {
        putBoolean("notification_log_top_closed", true);
    }

    public int getNotificationLogTopShowCount() {
        return getInt("notification_log_top_show_count", 0);
    }

    public void increaseNotificationLogTopShowCount() {
        putInt("notification_log_top_show_count", getNotificationLogTopShowCount() + 1);
    }

    /** The log's reminders offer the new-file notice only while it is off: the floating one... */
    public boolean isShowLogger() {
        // Returns the floating switch itself; callers offer the reminder when this is false.
        return isNewFileFloatEnabled();
    }

    /** ...and the notification bar's. */
    public boolean isShowOther() {
        return isNewFileNotificationEnabled();
    }

    // Premium recall dialog

    public boolean isRecallEnabled() {
        return getBoolean("recall_enabled", false);
    }

    public void setRecallEnabled(boolean enabled) {
        putBoolean("recall_enabled", enabled);
    }

    public boolean isRecallDialogAllowed() {
        return getBoolean("recall_dialog_allowed", true);
    }

    public void setRecallDialogAllowed(boolean allowed) {
        putBoolean("recall_dialog_allowed", allowed);
    }

    public boolean isRecallShownFromHome() {
        return getBoolean("recall_shown_from_home", false);
    }

    public void setRecallShownFromHome() {
        putBoolean("recall_shown_from_home", true);
    }

    /** Hours between two recall dialogs. */
    public int getRecallInterval() {
        // When nothing is stored, the defaults are 24 hours here, 1 show per day and 3 shows in
        // total.
        return getInt("recall_interval", 24);
    }

    public void setRecallInterval(int hours) {
        putInt("recall_interval", hours);
    }

    public int getRecallDailyLimit() {
        return getInt("recall_daily_limit", 1);
    }

    public void setRecallDailyLimit(int limit) {
        putInt("recall_daily_limit", limit);
    }

    public int getRecallTotalLimit() {
        return getInt("recall_total_limit", 3);
    }

    public void setRecallTotalLimit(int limit) {
        putInt("recall_total_limit", limit);
    }

    public long getRecallLastShowTime() {
        return getLong("recall_last_show_time", 0L);
    }

    public void setRecallLastShowTime(long time) {
        putLong("recall_last_show_time", time);
    }

    /** Shows counted today; the count starts again on a new day. */
    public int getRecallTodayShowCount() {
        // The default of -1 never equals today(), which is not negative for current clocks, so an
        // absent day counts as 0 shows. An old count is not cleared here; it is only ignored.
        if (getLong(KEY_RECALL_DAY, -1L) != today()) {
            return 0;
        }
        return getInt(KEY_RECALL_TODAY, 0);
    }

    public int getRecallTotalShowCount() {
        return getInt(KEY_RECALL_TOTAL, 0);
    }

    public void increaseRecallShowCount() {
        // Builds on getRecallTodayShowCount(), so the first show on a new day stores 1 rather than
        // the old count plus one.
        int todayCount = getRecallTodayShowCount() + 1;
        // The day, the daily count and the total go in one edit, so readers never see the new day
        // paired with the old day's count.
        prefs.edit().putLong(KEY_RECALL_DAY, today()).putInt(KEY_RECALL_TODAY, todayCount)
                .putInt(KEY_RECALL_TOTAL, getRecallTotalShowCount() + 1).apply();
    }

    private static long today() {
        // Gives days since the epoch in the device's time zone, not in UTC.
        long now = System.currentTimeMillis();
        // For example, with a +8 hour offset, 82,800,000 ms after the epoch becomes 111,600,000
        // ms, which divided by 86,400,000 gives day 1, while in UTC it would still be day 0.
        return (now + java.util.TimeZone.getDefault().getOffset(now)) / DateUtils.DAY_IN_MILLIS;
    }

    // Other state

    public int getStartCount() {
        return getInt("start_count", 0);
    }

    public boolean isPermissionRequestEnabled() {
        // On by default until setPermissionRequestEnabled(false) is called.
        return getBoolean("permission_request_enabled", true);
    }

    public void setPermissionRequestEnabled(boolean enabled) {
        putBoolean("permission_request_enabled", enabled);
    }

    public int getSplashAdOpen() {
        return getInt("splash_ad_open", 0);
    }

    public boolean isMoreArrowEnabled() {
        return getBoolean("premium_more_arrow", true);
    }

    public void setMoreArrowEnabled(boolean enabled) {
        putBoolean("premium_more_arrow", enabled);
    }

    public void setHasPromotions(boolean hasPromotions) {
        putBoolean("premium_has_promotions", hasPromotions);
    }

    public void setPromotionsTips(String tips) {
        putString("premium_promotions_tips", tips);
    }

    /** A feature unlocked by the unlock scene, used once. */
    public boolean isFeatureEnabled() {
        // Read and then cleared with consumeFeatureEnabled(), so the unlock is used once.
        return getBoolean("unlock_feature_enabled", false);
    }

    public void consumeFeatureEnabled() {
        putBoolean("unlock_feature_enabled", false);
    }

    public boolean isTransferUsed() {
        return getBoolean("transfer_used", false);
    }

    public void setTransferUsed() {
        putBoolean("transfer_used", true);
    }

    public String getRememberEmail() {
        return getString("remember_email", null);
    }

    public void setRememberEmail(String email) {
        putString("remember_email", email);
    }

    public long getLastCheckTime() {
        return getLong("network_file_last_check_time", 0L);
    }

    public void resetLastCheckTime() {
        // Despite the name, this stores the current time, not zero, so the next interval is
        // measured from now.
        putLong("network_file_last_check_time", System.currentTimeMillis());
    }

    public void addCleanedSize(long size) {
        // Adds to the running total, starting from 0 when nothing is stored.
        putLong("total_cleaned_size", getLong("total_cleaned_size", 0L) + size);
    }

    public void setLastCleanedSize(long size) {
        putLong("last_cleaned_size", size);
    }

    public void recordScanTime() {
        putLong("last_scan_time", System.currentTimeMillis());
    }

    public void setLastScanSize(long size) {
        putLong("last_scan_size", size);
    }

    public void setAnalysisClickTime(long time) {
        putLong("analysis_click_time", time);
    }

    public boolean shouldShowHomeScrollGuide() {
        // The flag is inverted: the guide shows until setHomeScrollGuideShown() stores true.
        return !getBoolean("home_scroll_guide_shown", false);
    }

    public void setHomeScrollGuideShown() {
        putBoolean("home_scroll_guide_shown", true);
    }

    public void setShowHoriGuide(boolean show) {
        putBoolean("show_hori_guide", show);
    }

    public void setShowHoriGuideTip(boolean show) {
        putBoolean("show_hori_guide_tip", show);
    }

    public void setWhatsNewVersion(String version) {
        putString("whats_new_version", version);
    }

    public void setWhatsNewVersionCode(int code) {
        putInt("whats_new_version_code", code);
    }
}
