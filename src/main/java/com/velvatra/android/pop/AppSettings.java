/*
 * Wraps the default SharedPreferences in typed getters and setters for display, paths, feature
 * switches, file transfer, purchases and cloud accounts, with a default returned when nothing is
 * stored. Every write uses apply, so a value is readable in this process at once while the disk
 * write happens later. Several getters are aliases that read the same key under another name.
 * Saved network places are handed on to ServerStore rather than kept here, and lists are stored as
 * newline-joined strings or string sets.
 */
package com.velvatra.android.pop;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.fs.FileEntry2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui.AccountLoader;

/**
 * The user's settings, kept in the app's default SharedPreferences.
 */
public class AppSettings {

    private static final String KEY_VERSION = "saved_version_code";
    private static final String KEY_SHOW_HIDDEN = "show_hidden_files";
    private static final String KEY_DOCUMENT_FORMATS = "document_formats";
    private static final String KEY_WINDOW_PATHS = "window_paths";
    private static final String KEY_SKU_PREFIX = "sku_purchase_";
    private static final String KEY_IN_APP_SKUS = "in_app_skus";
    /** One setting for the chosen backup account, however the caller names it. */
    private static final String KEY_ACCOUNT_ID = "backup_account_id";
    private static final String KEY_PCS_ACCOUNT = "pcs_account";
    private static final String KEY_PCS_TOKEN = "pcs_token";
    private static final String KEY_SYNC_ROOT = "pcs_sync_root";
    private static final String KEY_CHECK_LIST = "app_check_list_";

    private static AppSettings instance;
    private final Context application;
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        application = context;
        // The default preferences file is the same one that getSavedVersion, saveVersion and the
        // check list use, so all these keys share one namespace.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized AppSettings getInstance() {
        // One store per running application (a test starts a new one).
        if (instance == null || instance.application != FexApplication.getInstance()) {
            instance = new AppSettings(FexApplication.getInstance());
        }
        return instance;
    }

    public static String getSavedVersion(Context context) {
        // Static and given a context, so it needs no instance; it reads the same default
        // preferences file the instance uses.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_VERSION, null);
    }

    public static void saveVersion(Context context, String version) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_VERSION, version).apply();
    }

    /**
     * Public, so callers can read or write any boolean key in this file, including the keys the
     * named getters use.
     */
    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // Display and browsing

    public String getLanguage() {
        return getString("language", "-1");
    }

    public boolean isShowHiddenFiles() {
        return getBoolean(KEY_SHOW_HIDDEN, false);
    }

    public boolean isShowHidden() {
        return isShowHiddenFiles();
    }

    public boolean showHiddenFiles() {
        return isShowHiddenFiles();
    }

    public boolean isShowSize() {
        return getBoolean("show_size", true);
    }

    public int getSortMode() {
        return prefs.getInt("sort_mode", 0);
    }

    /**
     * mode is unboxed, so it must not be null. It writes the key getSortMode reads, which defaults
     * to 0.
     */
    public void setSortOrder(Integer mode) {
        prefs.edit().putInt("sort_mode", mode).apply();
    }

    public int getViewMode() {
        return prefs.getInt("view_mode", 1);
    }

    public void setViewMode(int mode) {
        prefs.edit().putInt("view_mode", mode).apply();
    }

    public DateFormat getDateFormat() {
        // Builds a new formatter on each call from the stored pattern in the default locale. A
        // malformed stored pattern makes SimpleDateFormat throw IllegalArgumentException.
        return new SimpleDateFormat(getString("date_format", "yyyy-MM-dd HH:mm"));
    }

    public boolean isToolbarShowName() {
        return getBoolean("toolbar_setting_show_name", true);
    }

    public String getThemePackage() {
        return getString("theme_package", null);
    }

    public void setThemePackage(String packageName) {
        putString("theme_package", packageName);
    }

    public boolean isRecycleBinEnabled() {
        return getBoolean("recycle_bin_enabled", true);
    }

    public boolean isGestureEnabled() {
        return getBoolean("gesture_enabled", false);
    }

    public void setGestureEnabled(boolean enabled) {
        putBoolean("gesture_enabled", enabled);
    }

    public boolean isAutoAssociate() {
        return getBoolean("auto_associate", false);
    }

    public void setAutoAssociate(boolean enabled) {
        putBoolean("auto_associate", enabled);
    }

    public boolean isDiskAnalyzerClicked() {
        return getBoolean("disk_analyzer_clicked", false);
    }

    public void setDiskAnalyzerClicked(boolean clicked) {
        putBoolean("disk_analyzer_clicked", clicked);
    }

    public boolean hasPrivacyDirOption() {
        return getBoolean("privacy_dir_option", false);
    }

    public boolean hasUnsetOption() {
        return getBoolean("unset_option", false);
    }

    public List<String> getWindowPaths() {
        // Paths are stored joined by newlines, so this round-trips with saveWindowPaths as long as
        // no entry contains a newline; a missing value gives an empty list.
        return split(getString(KEY_WINDOW_PATHS, ""));
    }

    public void saveWindowPaths(List<String> paths) {
        putString(KEY_WINDOW_PATHS, TextUtils.join("\n", paths));
    }

    public void loadDocumentFormats(List<String> formats) {
        // Clears the caller's list first, so afterwards it holds exactly the stored formats.
        formats.clear();
        formats.addAll(split(getString(KEY_DOCUMENT_FORMATS, "")));
    }

    public void addDocumentFormat(String format) {
        List<String> formats = new ArrayList<String>();
        loadDocumentFormats(formats);
        // Writes only when the format is new, so adding "pdf" twice stores it once.
        if (!formats.contains(format)) {
            formats.add(format);
            putString(KEY_DOCUMENT_FORMATS, TextUtils.join("\n", formats));
        }
    }

    public void removeDocumentFormat(String format) {
        List<String> formats = new ArrayList<String>();
        loadDocumentFormats(formats);
        // Removes the first match only, and rewrites the value even when nothing was removed.
        formats.remove(format);
        putString(KEY_DOCUMENT_FORMATS, TextUtils.join("\n", formats));
    }

    public void clearDocumentFormats() {
        prefs.edit().remove(KEY_DOCUMENT_FORMATS).apply();
    }

    /** -1 when none is stored. */
    public long getLastAccessTime(int type) {
        // Each type has its own key; for example, type 3 reads "last_access_time_3".
        return prefs.getLong("last_access_time_" + type, -1L);
    }

    /** -1 when the type was never viewed. */
    public long getLastViewTime(int type) {
        return prefs.getLong("last_view_time_" + type, -1L);
    }

    /** The file log counts from now on; entries before this time are cleared. */
    /** Apps the user took off the app list are kept, with their label, to stay off it. */
    public static void addToCheckList(Context context, String packageName, String label) {
        // A null label makes putString remove the key, so the package would then not count as
        // listed. isInCheckList tests only that the key exists, whatever its label.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_CHECK_LIST + packageName, label).apply();
    }

    public static boolean isInCheckList(Context context, String packageName) {
        return PreferenceManager.getDefaultSharedPreferences(context).contains(KEY_CHECK_LIST + packageName);
    }

    public void recordHistoryClick(String source, String target, int position) {
        // The event value is source>target@position; for example, "home", "/sdcard/DCIM" and 3
        // give "home>/sdcard/DCIM@3".
        StatisticsManager.getInstance().logEvent("history_click", source + ">" + target + "@" + position);
    }

    /** The mount points set writable in the root settings, joined. */
    public void setMountState(String mounts) {
        // The whole joined string replaces whatever was stored before.
        putString("mount_state", mounts);
    }

    public void clearLog() {
        // Only stores the current time in milliseconds; no entries are deleted here.
        prefs.edit().putLong("log_clear_time", System.currentTimeMillis()).apply();
    }

    // Paths

    public String getDownloadPath() {
        // Defaults to "Download" under primary storage. getReceivePath has the same default but
        // its own key, so changing one leaves the other as it was.
        return getString("download_path", AppContextHolder.getDefaultPath() + "/Download");
    }

    public String getDownloadDirectory() {
        return getDownloadPath();
    }

    public String getDefaultBackupPath() {
        // Defaults to "backups" under primary storage.
        return getString("backup_path", AppContextHolder.getDefaultPath() + "/backups");
    }

    public String getReceivePath() {
        return getString("receive_path", AppContextHolder.getDefaultPath() + "/Download");
    }

    public void setReceivePath(String path) {
        putString("receive_path", path);
    }

    // Network servers (kept by ServerStore)

    public void addServer(String path, String name) {
        // Saved places live in ServerStore, not in these preferences; this group only passes calls
        // on.
        ServerStore.getInstance().addServer(path, name);
    }

    public void addServer(String path, String name, String extra) {
        ServerStore.getInstance().addServer(path, name, extra);
    }

    public void addDevice(String uri, String name, boolean replace) {
        // Keeps an existing saved name unless replace is true. When no name is saved for the uri,
        // the device is always added.
        if (replace || ServerStore.getInstance().getServerName(uri) == null) {
            ServerStore.getInstance().addServer(uri, name);
        }
    }

    public void removeServer(String path) {
        ServerStore.getInstance().removeServer(path);
    }

    public String getServerName(String path) {
        return ServerStore.getInstance().getServerName(path);
    }

    public String getServerExtra(String path) {
        return ServerStore.getInstance().getServerExtra(path);
    }

    public String getServerTag(String path) {
        // The tag is the linked id ServerStore keeps for the place.
        return ServerStore.getInstance().getLinkedId(path);
    }

    public void setServerTag(String path, String tag) {
        ServerStore.getInstance().setLinkedId(path, tag);
    }

    // Feature switches

    public boolean isPerfNotifyEnabled() {
        // Defaults to true, as does isRemnantCleanupEnabled. Every other switch in this group
        // defaults to false.
        return getBoolean("perf_notify_enabled", true);
    }

    public boolean isAutoInstallEnabled() {
        return getBoolean("auto_install_enabled", false);
    }

    public boolean isRemnantCleanupEnabled() {
        return getBoolean("remnant_cleanup_enabled", true);
    }

    public boolean isNewUserNotifyEnabled() {
        return getBoolean("new_user_notify_enabled", false);
    }

    public boolean isUpgradeGuideEnabled() {
        return getBoolean("upgrade_guide_enabled", false);
    }

    public boolean isVipEnabled() {
        return getBoolean("vip_enabled", false);
    }

    public boolean isSuEnabled() {
        // Reads the same "root_enabled" key that setRootEnabled writes.
        return getBoolean("root_enabled", false);
    }

    public void setRootEnabled(boolean enabled) {
        putBoolean("root_enabled", enabled);
    }

    public String getPassword() {
        // null when no password is stored.
        return getString("password", null);
    }

    public boolean isNoMediaEnabled() {
        return getBoolean("nomedia_enabled", false);
    }

    public void setNoMediaEnabled(boolean enabled) {
        putBoolean("nomedia_enabled", enabled);
    }

    /** The nomedia switch under the name the purchase side uses. */
    public boolean isNoMediaLocked() {
        // isNoMediaLocked and setNoMediaLocked use the same "nomedia_enabled" key as
        // isNoMediaEnabled, while setNoMediaUnlocked uses its own key.
        return isNoMediaEnabled();
    }

    public void setNoMediaLocked(boolean locked) {
        setNoMediaEnabled(locked);
    }

    public void setNoMediaUnlocked(boolean unlocked) {
        putBoolean("nomedia_unlocked", unlocked);
    }

    public boolean isNoMediaUnlockPending() {
        return getBoolean("nomedia_unlock_pending", false);
    }

    public void setNoMediaUnlockPending(boolean pending) {
        putBoolean("nomedia_unlock_pending", pending);
    }

    public boolean isRealTimeMonitorEnabled() {
        return getBoolean("realtime_monitor_enabled", false);
    }

    public void setRealTimeMonitorUnlocked(boolean unlocked) {
        putBoolean("realtime_monitor_unlocked", unlocked);
    }

    public boolean isRealTimeMonitorUnlockPending() {
        return getBoolean("realtime_monitor_unlock_pending", false);
    }

    public void setRealTimeMonitorUnlockPending(boolean pending) {
        putBoolean("realtime_monitor_unlock_pending", pending);
    }

    public void setLastUpdateCheckTime(long time) {
        prefs.edit().putLong("last_update_check_time", time).apply();
    }

    // File transfer

    public String getUserName() {
        // Defaults to the device model name until a name is stored.
        return getString("transfer_user_name", android.os.Build.MODEL);
    }

    public void setUserName(String name) {
        putString("transfer_user_name", name);
    }

    public boolean hasSetUserName() {
        // Only markUserNameSet sets this flag; calling setUserName alone does not.
        return getBoolean("transfer_user_name_set", false);
    }

    public void markUserNameSet() {
        putBoolean("transfer_user_name_set", true);
    }

    public boolean isTransferViaLan() {
        return getBoolean("transfer_via_lan", false);
    }

    public void setTransferViaLan(boolean enabled) {
        putBoolean("transfer_via_lan", enabled);
    }

    public boolean hasEnteredSend() {
        return getBoolean("entered_send", false);
    }

    public void setEnteredSend() {
        putBoolean("entered_send", true);
    }

    // Purchases

    public boolean isPremium() {
        return getBoolean("premium", false);
    }

    public void setPremium(boolean premium) {
        putBoolean("premium", premium);
    }

    public boolean isPurchased() {
        // isPurchased and isSubscriptionPremium both mean that a non-empty subscription sku is
        // stored. The premium flag is a separate key.
        return isSubscribed();
    }

    public boolean isSubscribed() {
        return !TextUtils.isEmpty(getSubscriptionSku());
    }

    public boolean isSubscriptionPremium() {
        return isSubscribed();
    }

    public boolean isInAppPurchased() {
        return !TextUtils.isEmpty(getString("in_app_sku", null));
    }

    public boolean isInAppPremium() {
        return isInAppPurchased();
    }

    /** A subscription or its free trial was taken once: the flag setPremium keeps from the purchase history. */
    public boolean isTrialActive() {
        return isPremium();
    }

    public String getSubscriptionSku() {
        return getString("subscription_sku", null);
    }

    public void setSubscriptionSku(String sku) {
        putString("subscription_sku", sku);
    }

    public void setInAppSku(String sku) {
        putString("in_app_sku", sku);
    }

    public String getCurrentSku() {
        String sku = getSubscriptionSku();
        // Only null falls through to the in-app sku, so a stored empty subscription sku is
        // returned as "".
        return sku != null ? sku : getString("in_app_sku", "");
    }

    public String getPremiumPlusSku() {
        return getString("premium_plus_sku", "");
    }

    public String getOfferToken() {
        return getString("offer_token", null);
    }

    public String getStoredSku(String key) {
        // Reads the same per-product entry as getInAppSku, but returns null instead of "" when
        // nothing is stored.
        return getString(KEY_SKU_PREFIX + key, null);
    }

    public void setStoredSku(String sku) {
        putString("stored_sku", sku);
    }

    /** The purchase of one product id; an empty sku ends it. */
    public String getInAppSku(String productId) {
        return getString(KEY_SKU_PREFIX + productId, "");
    }

    public void setSkuPurchase(String productId, String sku) {
        // The set from getStringSet must not be changed in place, so it is copied, edited and
        // written back.
        Set<String> ids = new HashSet<String>(prefs.getStringSet(KEY_IN_APP_SKUS, new HashSet<String>()));
        // An empty or null sku drops the product from the set, and both changes are applied in one
        // editor. Example: after setSkuPurchase("pro", ""), getInAppSku("pro") returns "" and
        // getInAppSkus leaves out "pro".
        if (TextUtils.isEmpty(sku)) {
            ids.remove(productId);
        } else {
            ids.add(productId);
        }
        prefs.edit().putString(KEY_SKU_PREFIX + productId, sku).putStringSet(KEY_IN_APP_SKUS, ids).apply();
    }

    /** The product ids that hold a purchase. */
    public Set<String> getInAppSkus() {
        // Returns a copy, so changing it leaves the stored set as it is.
        return new HashSet<String>(prefs.getStringSet(KEY_IN_APP_SKUS, new HashSet<String>()));
    }

    public long getVerifyTime() {
        // 0 when no time was ever set.
        return prefs.getLong("verify_time", 0L);
    }

    public void setVerifyTime(long time) {
        prefs.edit().putLong("verify_time", time).apply();
    }

    // Accounts

    public String getAccountId() {
        // The saved value is an account name, which getBackupAccount compares with the getName of
        // each account.
        return getString(KEY_ACCOUNT_ID, null);
    }

    public void setAccountId(String accountId) {
        putString(KEY_ACCOUNT_ID, accountId);
    }

    public String getNetdiskAccount() {
        return getAccountId();
    }

    /** The signed-in cloud account that setAccountId chose (by name) for backups, or null. */
    public FileEntry2 getBackupAccount(Context context) {
        String name = getAccountId();
        // Accounts are loaded only when a name is saved, and the first account with that name is
        // returned. The result is null when no name is saved, no list loads or no account matches.
        List<FileEntry2> accounts = name == null ? null : AccountLoader.loadAccounts(context);
        if (accounts != null) {
            for (FileEntry2 account : accounts) {
                if (name.equals(account.getName())) {
                    return account;
                }
            }
        }
        return null;
    }

    public FileEntry2 getSelectedAccount(Context context) {
        return getBackupAccount(context);
    }

    public FileEntry2 getSavedAccount(Context context) {
        return getBackupAccount(context);
    }

    /** Backups are copied into the chosen account's root. */
    public FileEntry2 getBackupLocation(Context context) {
        return getBackupAccount(context);
    }

    /** The folders the file log and the category counts are limited to; empty for all. */
    public ArrayList<String> getLogFilter() {
        // Copied from a string set, so the order of the paths is not defined.
        return new ArrayList<String>(prefs.getStringSet("log_filter_paths", new HashSet<String>()));
    }

    public ArrayList<String> getClassifyFilter() {
        return getLogFilter();
    }

    /** A signed-in cloud drive is kept with the saved network places, its token as their extra. */
    public void saveAccount(String path, String token) {
        // Saved without a display name.
        ServerStore.getInstance().addServer(path, null, token);
    }

    public void storeAccount(String accountName, String token) {
        // Name and token go in one editor and are applied together.
        prefs.edit().putString(KEY_PCS_ACCOUNT, accountName).putString(KEY_PCS_TOKEN, token).apply();
    }

    public String getPcsToken() {
        // The same token that getPcsSession returns and refreshAccount tests.
        return getString(KEY_PCS_TOKEN, null);
    }

    public String getPcsSession() {
        return getPcsToken();
    }

    /** The stored PCS account name (the id is not kept apart). */
    public String getLastAccount(long id) {
        return getString(KEY_PCS_ACCOUNT, null);
    }

    public String getLocalAccount(long id) {
        return getLastAccount(id);
    }

    /** True when a PCS account with a token is stored. */
    public boolean refreshAccount() {
        return !TextUtils.isEmpty(getPcsToken());
    }

    public boolean hasTempAccount() {
        return getBoolean("pcs_login_pending", false);
    }

    public void markLoginDone() {
        // markLoginDone and clearLoginState both clear the same pending flag.
        putBoolean("pcs_login_pending", false);
    }

    public void clearLoginState() {
        putBoolean("pcs_login_pending", false);
    }

    public void setLoginTime(long time) {
        prefs.edit().putLong("pcs_login_time", time).apply();
    }

    public boolean isSyncEnabled() {
        return getBoolean("pcs_sync_enabled", false);
    }

    public String getSyncRoot() {
        return getString(KEY_SYNC_ROOT, null);
    }

    public void initSyncRoot() {
        // The sync root starts as the app's own folder on shared storage.
        putString(KEY_SYNC_ROOT, AppContextHolder.getAppDir());
    }

    public void setSyncRoot(String root) {
        putString(KEY_SYNC_ROOT, root);
    }

    /** The sync folder set for a channel, else the sync root. */
    public String getPathSetting(String oem) {
        // The fallback is read before the lookup. When no sync root is stored either, the result
        // is null.
        return getString("path_setting_" + oem, getSyncRoot());
    }

    private static List<String> split(String joined) {
        List<String> list = new ArrayList<String>();
        // TextUtils.isEmpty treats null like "", so both give an empty list. String.split also
        // drops trailing empty entries.
        if (!TextUtils.isEmpty(joined)) {
            list.addAll(Arrays.asList(joined.split("\n")));
        }
        return list;
    }
}
