/*
 * Singleton that lets only one per-package analysis notification run at a time. Package names wait
 * in a queue with no duplicates, and a new show is scheduled only while no live notification
 * exists and the showing flag is false. A scheduled show starts analysis for the package after 30
 * seconds on a Timer: through AnalysisTrigger on API 26 and above, or through
 * AnalysisInstallAppService below that. finishNotification cancels the current notification and,
 * if packages remain, schedules showNextQueued after a fixed delay. A separate map keeps cache
 * entries per package.
 */
package com.velvatra.android.pop.app.analysis;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velvatra.android.pop.FexApplication;

import app.ui.CacheManager;

import com.velvatra.android.ui.notification.TaskNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * @Desc 应用分析通知队列管理
 *
 */
public class AnalysisNotifier {
    public static String EXTRA_APP_NAME = "appName";
    public static String EXTRA_PACKAGE_NAME = "packageName";
    public static String EXTRA_NOTI_STYLE = "noti_style";
    public static String EXTRA_IS_UNINSTALL_APP = "is_uninstall_app";

    public static String ACTION_SENSITIVE = "com.velvatra.analysis.sensitive";
    public static String ACTION_NOTIFICATION_REMOVED = "com.velvatra.analysis.action.NOTIFICATION_REMOVED";

    /**
     * Set from outside through setCurrentNotification; while it is non-null and not cancelled, new
     * requests are only queued.
     */
    private TaskNotification currentNotification = null;
    /**
     * Blocks further scheduling while true; showNotification sets it when it schedules a delayed
     * show.
     */
    private boolean showing = false;
    //等待展示的通知包名队列
    private BlockingQueue<String> pendingQueue = new LinkedBlockingDeque<>();
    private Timer timer = new Timer();

    /**
     * Writers lock on the map itself.
     */
    private Map<String, ArrayList<CacheManager.CacheEntry>> cachedItems = new HashMap<>();

    /**
     * The holder class defers creating the singleton until getInstance first touches it, and class
     * initialization runs once.
     */
    static class InstanceHolder {
        public static AnalysisNotifier INSTANCE = new AnalysisNotifier();
    }

    public static AnalysisNotifier getInstance() {
        return AnalysisNotifier.InstanceHolder.INSTANCE;
    }

    private AnalysisNotifier() {
    }

    public void setCurrentNotification(TaskNotification notification) {
        currentNotification = notification;
    }

    public void showNotification(Context context, String packageName) {
        // The contains check before offer keeps each package in the queue at most once, so
        // repeated requests for the same package leave a single entry.
        if (!pendingQueue.contains(packageName)) {
            pendingQueue.offer(packageName);
        }
        // Scheduling happens only when there is no live notification and no show is pending;
        // otherwise the package just waits. For example, two calls one second apart schedule one
        // task, and the second package stays queued.
        if ((currentNotification == null || currentNotification.isCancelled()) && !isShowing()) {
            setShowing(true);
            timer.schedule(new DelayedShowTask(context, packageName), 30 * 1000L);   //延时30秒
        }
    }

    public void showNextQueued() {
        if (currentNotification == null) {
            // Peeks rather than polls, so the package stays queued until dismissNotification or
            // removeFromQueue removes it.
            if (!pendingQueue.isEmpty()) {
                String nextPackage = pendingQueue.peek();
                showNotification(FexApplication.getContext(), nextPackage);
            }
        }
    }

    //移除包名并取消当前通知，若队列中仍有包名则延时展示下一条通知
    public void finishNotification(String packageName) {
        dismissNotification(packageName);
        if (!pendingQueue.isEmpty()) {
            // The delay is 7,170,000 ms; the task then calls showNextQueued, which does nothing if
            // a notification was set in the meantime.
            timer.schedule(new ShowNextTask(), 7170000L);
        }
    }

    /**
     * Cancels and clears the current notification whichever package it belongs to, then removes
     * packageName from the queue.
     */
    public void dismissNotification(String packageName) {
        if (currentNotification != null) {
            currentNotification.cancel();
            currentNotification = null;
        }
        //移除队列中的包名
        if (!pendingQueue.isEmpty()) {
            pendingQueue.remove(packageName);
        }
    }

    public void removeFromQueue(String packageName) {
        //移除队列中的包名
        if (!pendingQueue.isEmpty()) {
            pendingQueue.remove(packageName);
        }
    }

    public boolean hasCurrentNotification() {
        return currentNotification != null;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Carries the package name under EXTRA_PACKAGE_NAME for the broadcast that
     * sendRemovedBroadcast sends.
     */
    public Intent createRemovedIntent(String packageName) {
        Intent intent = new Intent(AnalysisNotifier.ACTION_NOTIFICATION_REMOVED);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        return intent;
    }

    public void sendRemovedBroadcast(Context context, String packageName) {
        Intent intent = createRemovedIntent(packageName);
        context.sendBroadcast(intent);
    }

    public void startUninstallService(Context context, String packageName) {
        // Uses the same API split as DelayedShowTask, but runs at once and marks the request as an
        // uninstall, through the true flag or EXTRA_IS_UNINSTALL_APP.
        if (Build.VERSION.SDK_INT >= 26) {
            AnalysisTrigger.getInstance().startAnalysis(context, packageName, true);
        } else {
            Intent intent = new Intent(context, AnalysisInstallAppService.class);
            intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
            intent.putExtra(EXTRA_IS_UNINSTALL_APP, true);
            context.startService(intent);
        }
    }

    public void cacheItems(String packageName, ArrayList<CacheManager.CacheEntry> items) {
        synchronized (cachedItems) {
            // Null names, null lists and empty lists are ignored, so any earlier entry for that
            // package stays in place.
            if (packageName != null && items != null && !items.isEmpty()) {
                cachedItems.put(packageName, items);
            }
        }
    }

    public void removeCachedItems(String packageName) {
        synchronized (cachedItems) {
            cachedItems.remove(packageName);
        }
    }

    public ArrayList<CacheManager.CacheEntry> getCachedItems(String packageName) {
        return cachedItems.get(packageName);
    }

    /**
     * Runs on the Timer's background thread and holds the context passed to showNotification until
     * it fires.
     */
    private final class DelayedShowTask extends TimerTask {
        private String packageName;
        private Context context;

        public DelayedShowTask(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= 26) {
                AnalysisTrigger.getInstance().startAnalysis(context, packageName, false);
            } else {
                Intent intent = new Intent(context, AnalysisInstallAppService.class);
                intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
                context.startService(intent);
            }
        }
    }

    /**
     * Scheduled by finishNotification to try the head of the queue again.
     */
    private final class ShowNextTask extends TimerTask {
        @Override
        public void run() {
            showNextQueued();
        }
    }
}
