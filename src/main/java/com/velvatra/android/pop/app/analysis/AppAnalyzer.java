/*
 * Measures how much an installed app uses: its process count, its memory, and the total size of
 * its included cache directories. analyzeAsync calls the listener's onStart on the calling thread,
 * cleans the app's cache on a background AsyncTask unless keepCache is set, and then calls
 * measureUsage. It then passes the figures to onResult on the main thread, where a null
 * measurement is reported as an uninstalled app with zero values. Separately, loadPermissionsJson
 * picks a localized permission asset, parsePermission reads one entry from it, and iconFor maps
 * that entry's type to a drawable.
 */
package com.velvatra.android.pop.app.analysis;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.esclasses.LocaleManager;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.util.Logger;
import com.velvatra.fs.util.IoUtils;

import app.ui.AppCacheInfo;
import app.ui.CacheCleaner;
import app.ui.CategoryRules;
import app.ui.DirectoryEntry;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AppAnalyzer {

    /**
     * Holds one permission entry read from the JSON keys "key", "cus_des", "des", "level" and
     * "type"; iconRes is derived from type rather than read.
     */
    public static class PermissionInfo {
        public String key;
        public String customDescription;
        public String description;
        public String level;
        public int iconRes;
        public int type;
    }

    /**
     * Holds the result of measureUsage; cacheSize counts only directory entries marked as
     * included.
     */
    public static class AppUsage {
        public int processCount;
        public long cacheSize;
        public long memorySize;
    }

    /**
     * onStart runs synchronously inside analyzeAsync before the task starts; onResult runs later
     * from onPostExecute.
     */
    public interface AnalysisListener {
        void onStart();
        void onResult(boolean isUninstalled, int processCount, long cacheSize, long memorySize);
    }

    /**
     * Returns null for an empty package name, a package that is not installed, or any exception
     * along the way; otherwise it returns a fully filled AppUsage.
     */
    public static AppUsage measureUsage(Context context, AppCacheInfo app) {
        try {
            String packageName = app.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return null;
            }

            // Throws when the package is not installed
            PackageManager pm = context.getPackageManager();
            // The returned info is discarded; the lookup is made only for its exception.
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // Integer.MAX_VALUE places no cap on the number of services returned.
            List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
            final List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
            // The same process ids are passed to the memory measurement, so the count and the
            // memory cover the same processes.
            final int[] processIds = CategoryRules.findProcessIds(runningServices, runningProcesses, packageName);
            final int processCount = processIds.length;
            final long memorySize = CategoryRules.measureMemory(activityManager, runningServices, runningProcesses, packageName, processIds);

            // A null directory list leaves the size at 0. For example, included entries of 10 and
            // 5 plus an excluded entry of 20 give 15.
            long cacheSize = 0;
            List<DirectoryEntry> directories = app.getDirectories();
            if (directories != null) {
                for (DirectoryEntry directory : directories) {
                    if (directory == null) {
                        continue;
                    }
                    if (!directory.isIncluded()) {
                        continue;
                    }
                    cacheSize += directory.getSize();
                }
            }

            AppUsage usage = new AppUsage();
            usage.cacheSize = cacheSize;
            usage.processCount = processCount;
            usage.memorySize = memorySize;
            return usage;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The suppression covers THREAD_POOL_EXECUTOR, which is used only behind the version check
     * below.
     */
    @SuppressLint("InlinedApi")
    static public void analyzeAsync(final Context context, final AppCacheInfo appInfo, final AnalysisListener listener, final boolean keepCache) {
        AsyncTask<Void, Void, AppUsage> task = new AsyncTask<Void, Void, AppAnalyzer.AppUsage>() {
            @Override
            protected AppUsage doInBackground(Void... params) {
                // Cleaning runs on the same background thread before measuring, so the reported
                // cache size is taken after the clean.
                if (!keepCache) {
                    CacheCleaner.getInstance().clean(appInfo);
                }
                AppUsage usage = AppAnalyzer.measureUsage(context, appInfo);
                return usage;
            }

            @Override
            protected void onPostExecute(AppUsage usage) {
                publish(usage);
            }

            // A null usage, whether from failure or a missing package, becomes zeros with
            // isUninstalled set to true.
            protected void publish(AppUsage usage) {
                if (listener == null) {
                    return;
                }
                int processCount = 0;
                long cacheSize = 0;
                long memorySize = 0;
                boolean isUninstalled = true;
                if (usage != null) {
                    processCount = usage.processCount;
                    cacheSize = usage.cacheSize;
                    memorySize = usage.memorySize;
                    isUninstalled = false;
                }
                Logger.debug("appInfo", "isUninstalled = " + isUninstalled + " , processCount = " + processCount
                        + " , cacheSize = " + cacheSize + ", memorySize = " + memorySize);
                listener.onResult(isUninstalled, processCount, cacheSize, memorySize);
            }
        };
        if (listener != null) {
            listener.onStart();
        }
        // From Honeycomb on, the thread pool executor is used so this task can run in parallel
        // with other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Any exception, not only a missing package, is logged and treated as not installed.
     */
    public static boolean isInstalled(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception e) {
            Logger.error(e.toString());
            return false;
        }
    }

    public static JSONObject loadPermissionsJson() {
        // A set LocaleManager.currentLanguage takes precedence over the default locale's country,
        // and the chosen value is then compared to "cn" and "tw" regardless of case.
        String country = LocaleManager.currentLanguage == null
                ? Locale.getDefault().getCountry()
                : LocaleManager.currentLanguage;
        Logger.info("country = "+country+",curr_lang = "+LocaleManager.currentLanguage);
        // The isChina result is only logged and has no effect on which file is chosen.
        Logger.info("isChina = "+ DeviceUtils.isChina());
        String fileName = null;
        InputStream is = null;
        try {
            if(country.equalsIgnoreCase("cn")) {
                fileName = "app_permissions_cn.txt";
            } else if(country.equalsIgnoreCase("tw")) {
                // For example, a value of "TW" selects the zh-Hant file, and any value other than
                // cn or tw falls back to English.
                fileName = "app_permissions_zh-Hant.txt";
            } else {
                fileName = "app_permissions_en.txt";
            }

            is = FexApplication.getInstance().getResources().getAssets().open(fileName);
            String text = IoUtils.readString(is, "utf8");
            JSONObject json = new JSONObject(text);
            return json;
        } catch (Exception e) {
            // Missing or malformed asset yields null
        } finally {
            // This closes the stream on both the success path and the failure path.
            if(is != null) {
                IoUtils.close(is);
            }
        }
        return null;
    }

    /**
     * A null json yields a record with null strings, type 0 and iconRes 0. A missing key or field
     * keeps whatever was read before the failure and sets the safety icon.
     */
    public static PermissionInfo parsePermission(JSONObject json, String permissionKey) {
        PermissionInfo pi = new PermissionInfo();
        if (json == null) {
            return pi;
        }

        try {
            json = json.getJSONObject(permissionKey);

            pi.key = json.getString("key");
            pi.customDescription = json.getString("cus_des");
            pi.description = json.getString("des");
            pi.level = json.getString("level");
            pi.type = json.getInt("type");
            pi.iconRes = iconFor(pi);
        } catch (Exception e) {
            pi.iconRes = R.drawable.icon_sensitive_permissions_safety;
        }
        return pi;
    }

    /**
     * Types 1 to 4 map to specific icons. A null record or any other type, including 0, maps to
     * the safety icon.
     */
    public static int iconFor(PermissionInfo pi) {
        if (pi == null) {
            return R.drawable.icon_sensitive_permissions_safety;
        }
        switch (pi.type) {
        case 1:
            return R.drawable.icon_sensitive_permissions_battery;
        case 2:
            return R.drawable.icon_sensitive_permissions_critical;
        case 3:
            return R.drawable.icon_sensitive_permissions_harassment;
        case 4:
            return R.drawable.icon_sensitive_permissions_privacy;
        default:
            return R.drawable.icon_sensitive_permissions_safety;
        }
    }

}
