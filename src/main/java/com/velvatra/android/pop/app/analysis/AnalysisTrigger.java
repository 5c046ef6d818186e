/*
 * For an uninstall it only ends the package's notification. For an install it collects the app's
 * folder under Android/data on every storage path, sizes each cache folder, stores the folders
 * with the notifier under the package name and then passes the cache list to AppAnalyzer. When the
 * asynchronous result arrives, a notification with the process count, cache size and memory size
 * is posted and registered as the notifier's current one. Its tap and dismiss intents both carry
 * the package name.
 */
package com.velvatra.android.pop.app.analysis;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.notification.TaskNotification;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.AppCacheInfo;
import app.ui.CacheManager;
import app.ui.DirectoryEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Works out what a newly installed app uses (processes, cache, memory) and posts the per-app
 * notification of the queue AnalysisNotifier keeps. Its data folders are remembered, so the
 * remnant offer after an uninstall knows them.
 */
public class AnalysisTrigger {
    /**
     * One instance, created eagerly, serves every caller.
     */
    private static final AnalysisTrigger INSTANCE = new AnalysisTrigger();

    public static AnalysisTrigger getInstance() {
        return INSTANCE;
    }

    public void startAnalysis(final Context context, final String packageName, boolean uninstalled) {
        final AnalysisNotifier notifier = AnalysisNotifier.getInstance();
        // A removed app has nothing to analyse, so the showing flag is cleared and its
        // notification is finished before any disk work.
        if (uninstalled) {
            notifier.setShowing(false);
            notifier.finishNotification(packageName);
            return;
        }
        ArrayList<CacheManager.CacheEntry> folders = new ArrayList<>();
        List<DirectoryEntry> caches = new ArrayList<>();
        for (String storage : PathUtils.getStoragePaths()) {
            File dataDir = new File(storage, "Android/data/" + packageName);
            // A storage without the folder adds nothing. With two storages and the folder on only
            // one, folders and caches each get one entry.
            if (dataDir.isDirectory()) {
                folders.add(new CacheManager.CacheEntry(dataDir.getAbsolutePath(), false));
                File cache = new File(dataDir, "cache");
                // The size is taken now, on the calling thread, by walking the cache folder; a
                // missing cache folder counts as 0.
                caches.add(new DirectoryEntry(cache.getAbsolutePath(), 0, 0, sizeOf(cache), null));
            }
        }
        // The folders are stored before the analysis starts, so they are known even if the app is
        // removed before the result arrives.
        notifier.cacheItems(packageName, folders);
        AppAnalyzer.analyzeAsync(context, new AppCacheInfo(packageName, caches), new AppAnalyzer.AnalysisListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(boolean isUninstalled, int processCount, long cacheSize, long memorySize) {
                notifier.setShowing(false);
                // The app can be gone by the time the result comes back; in that case the
                // notification is finished instead of posted.
                if (isUninstalled) {
                    notifier.finishNotification(packageName);
                    return;
                }
                TaskNotification notification = new TaskNotification(context, false);
                notification.setIcon(R.drawable.icon_nt_appfiles);
                notification.setTitle(labelOf(context, packageName));
                notification.setText(context.getString(R.string.analysis_app_notification_text, processCount,
                        SizeFormatter.format(cacheSize), SizeFormatter.format(memorySize)));
                notification.setAutoCancel(true);
                // a tap opens the app's analysis on the main screen
                Intent open = new Intent(context, FileExplorerActivity.class).setAction(AnalysisNotifier.ACTION_SENSITIVE)
                        .putExtra("path", "app://")
                        .putExtra(AnalysisNotifier.EXTRA_APP_NAME, labelOf(context, packageName))
                        .putExtra(AnalysisNotifier.EXTRA_PACKAGE_NAME, packageName);
                notification.setContentIntent2(open, true);
                // Dismissing the notification sends the notifier's removal intent for this package
                // to AnalysisNotificationDeletedReceiver.
                Intent removed = notifier.createRemovedIntent(packageName);
                removed.setClass(context, AnalysisNotificationDeletedReceiver.class);
                notification.setDeleteIntent(removed, false);
                // The notification is registered before show, so the notifier already holds it as
                // the current one when it becomes visible.
                notifier.setCurrentNotification(notification);
                notification.show();
            }
        }, true);
    }

    /**
     * listFiles returns null for a plain file or for a folder that cannot be listed, and that ends
     * the recursion: a file gives its length and anything else gives 0. For a cache with files of
     * 10 and 20 bytes and a subfolder holding 5 bytes, the result is 35.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Falls back to the package name when the package manager does not know the package.
     */
    private static String labelOf(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
