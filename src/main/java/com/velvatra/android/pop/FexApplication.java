package com.velvatra.android.pop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.velvatra.android.ui.notification.TaskNotification;
import com.velvatra.android.pop.app.ReceiverRegistry;
import com.velvatra.android.pop.app.ZeroconfDiscovery;
import com.velvatra.android.pop.app.messagebox.ModuleRegistry;
import com.velvatra.android.pop.app.unlock.UnlockManager;
import com.velvatra.android.pop.esclasses.DeviceFlags;
import com.velvatra.android.pop.esclasses.LocaleManager;
import com.velvatra.android.pop.view.AppInfo;
import com.velvatra.android.ui.preference.PreferenceListener;
import com.velvatra.android.util.StringUtils;
import com.velvatra.dlna.render.DlnaRenderer;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.scanner.service.FileScanService;
import com.velvatra.android.scanner.service.MediaScanStarter;

import app.ui.AutoBackupManager;
import app.ui.NewFileNotifyManager;
import app.ui.ResidentToolbarManager;
import app.ui.ResidentToolbarPrefs;
import app.ui.SceneManager;
import app.ui.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The application: holds the process-wide context and starts what no screen starts.
 */
public class FexApplication extends Application {

    /** Category counts and the log list read the local file log (not a network log). */
    public static boolean useLocalLog = true;
    public static boolean fullLogMode = true;

    private static FexApplication instance;
    private static Context context;

    public boolean liteVersion = false;
    /** First start after install: no version was saved before. */
    public boolean newUser = false;
    /** First start after the version code changed. */
    public boolean isUpgradeUser = false;
    public boolean realTimeMonitorRequired = false;

    private volatile boolean ready = false;
    private boolean passwordVerified = false;
    private int createdActivities = 0;
    private int startedActivities = 0;
    private final List<PreferenceListener> preferenceListeners = new ArrayList<PreferenceListener>();
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    Map<String, ?> all = prefs.getAll();
                    Object value = all.get(key);
                    for (PreferenceListener listener : new ArrayList<PreferenceListener>(preferenceListeners)) {
                        listener.onPreferenceChanged(key, value);
                    }
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        SharedPrefsReset.deleteOldMarkerFiles();
        SharedPrefsReset.resetSharedPrefs();
        LocaleManager.applyLocale();
        AppInfo.loadAppInfo(this);
        newUser = AppSettings.getSavedVersion(this) == null;
        if (newUser) {
            AppSettings.saveVersion(this, "" + AppInfo.getVersionCode());
        } else {
            isUpgradeUser = AppInfo.checkVersionChanged(this);
        }
        registerActivityLifecycleCallbacks(new ActivityCounter());
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        // the image loader with the app's set-up (its readers, cache folder and options)
        ThumbnailLoader.initImageLoader();
        ready = true;
        TaskNotification.bindTaskService();
        // Feature locks, new-file notices, popup scenes, remote configs and the resident toolbar.
        UnlockManager.getInstance().init();
        NewFileNotifyManager.init();
        SceneManager.getInstance().registerScenes();
        ModuleRegistry.getInstance().registerAll();
        ResidentToolbarManager.getInstance().syncFromPreferences();
        ResidentToolbarManager.getInstance().applyToggle(ResidentToolbarPrefs.isEnabled(), true);
        ReceiverRegistry.registerReceivers();
        ZeroconfDiscovery.initIfEnabled();
        // A TV announces itself as a DLNA renderer that phones cast to.
        if (StringUtils.isTv()) {
            DlnaRenderer.getInstance().init(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The system configuration replaced the chosen language.
        LocaleManager.applyLocale();
    }

    public static FexApplication getInstance() {
        return instance;
    }

    /** The context set by the last login dialog, else the application. */
    public static Context getContext() {
        return context != null ? context : instance;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static List<ApplicationInfo> getInstalledApps(int flags) {
        return instance.getPackageManager().getInstalledApplications(flags);
    }

    public static List<PackageInfo> getInstalledPackages(int flags) {
        return instance.getPackageManager().getInstalledPackages(flags);
    }

    /** Callback value handed on by FexCallbackLambda; nothing in the program gives it a use. */
    public static void onCallBack(int value) {
    }

    public ThemeManager getThemeManager() {
        return ThemeManager.getInstance();
    }

    /** The app's resources as the theme code reads them (through DeviceFlags). */
    public Resources getSkinResources() {
        return DeviceFlags.wrapResources(getResources());
    }

    public boolean isReady() {
        return ready;
    }

    /** Starts the parts that need storage access, once the user has granted it. */
    public void initOnPermissionGranted() {
        AutoBackupManager.getInstance().scheduleAll();
        MediaScanStarter.startScan();
        new FileScanService().start();
    }

    public void registerPreferenceListener(PreferenceListener listener) {
        if (listener != null && !preferenceListeners.contains(listener)) {
            preferenceListeners.add(listener);
        }
    }

    public void unregisterPreferenceListener(PreferenceListener listener) {
        preferenceListeners.remove(listener);
    }

    /** An activity of the app is started (visible). */
    public boolean isForeground() {
        return startedActivities > 0;
    }

    /** An activity of the app exists. */
    public boolean isAppRunning() {
        return createdActivities > 0;
    }

    /** No password is set, or it was entered in this process. */
    public boolean isAppUnlocked() {
        String password = AppSettings.getInstance().getPassword();
        return password == null || password.length() == 0 || passwordVerified;
    }

    public void setPasswordVerified(boolean verified) {
        passwordVerified = verified;
    }

    public boolean isMarketInstalled() {
        try {
            getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isZeroconfEnabled() {
        return AppSettings.getInstance().getBoolean("zeroconf_enabled", true);
    }

    private class ActivityCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            createdActivities++;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            createdActivities--;
        }
    }
}
