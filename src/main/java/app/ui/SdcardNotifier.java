/*
 * Keeps one ongoing notification that shows storage usage for the root storage and at most one
 * more non-USB volume, plus a count of recent log entries. refresh hands the work to a background
 * thread, which measures each storage into a StorageInfo. It then checks whether the primary
 * percent or the storage count changed; if so, it counts log entries and posts the result on the
 * UI thread. postNotification builds a SdcardNotificationView and shows it under a fixed id, with
 * an icon chosen by percent. The counters lastPercent, lastCount and loggerCount are shared
 * between these steps, and reset clears them and cancels the notification.
 */
package app.ui;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.notification.TaskNotification;
import com.velvatra.android.ui.topclassify.ClassifyManager;
import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.impl.usb.UsbVolumes;
import com.velvatra.fs.util.SizeFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdcardNotifier {
    /**
     * Smallest percent shown as its own text: any positive percent up to 0.01 is written as 0.01.
     */
    private final static float minPercentStep = 0.01f;
    /**
     * volatile, so that the double-checked lock in getInstance sees a fully built instance.
     */
    private static volatile SdcardNotifier instance;
    /**
     * Used as the action of the main-screen intent in BaseNotification.createMainIntent.
     */
    public static String titlePrefix = "";
    public static String textPrefix = "";
    private Context context;
    private TaskNotification notificationBuilder;
    private NotificationManagerCompat compat;
    /**
     * Primary-storage percent of the last posted notification; a value of 0 forces the next
     * refresh to post.
     */
    private int lastPercent = 0;
    /**
     * Storage count at the last post; 0 or any change forces a post.
     */
    private int lastCount = 0;
    /**
     * Number of log entries counted at the last post, shown as the badge.
     */
    private int loggerCount = 0;
    /**
     * True while a background load or its UI-thread post is pending; further refresh calls are
     * dropped until it clears.
     */
    private boolean updating = false;
    /**
     * Used as the notification id for both notify and cancel, so each post replaces the previous
     * one.
     */
    private final int layoutId = R.layout.sdcard_notification_ics;
    /**
     * Indexed directly by percent, so it holds 101 entries for 0 through 100; postNotification
     * clamps the index to that range.
     */
    private final int[] percentIcons = new int[]{
            R.drawable.sdcard_notification_percent_0,
            R.drawable.sdcard_notification_percent_1,
            R.drawable.sdcard_notification_percent_2,
            R.drawable.sdcard_notification_percent_3,
            R.drawable.sdcard_notification_percent_4,
            R.drawable.sdcard_notification_percent_5,
            R.drawable.sdcard_notification_percent_6,
            R.drawable.sdcard_notification_percent_7,
            R.drawable.sdcard_notification_percent_8,
            R.drawable.sdcard_notification_percent_9,
            R.drawable.sdcard_notification_percent_10,
            R.drawable.sdcard_notification_percent_11,
            R.drawable.sdcard_notification_percent_12,
            R.drawable.sdcard_notification_percent_13,
            R.drawable.sdcard_notification_percent_14,
            R.drawable.sdcard_notification_percent_15,
            R.drawable.sdcard_notification_percent_16,
            R.drawable.sdcard_notification_percent_17,
            R.drawable.sdcard_notification_percent_18,
            R.drawable.sdcard_notification_percent_19,
            R.drawable.sdcard_notification_percent_20,
            R.drawable.sdcard_notification_percent_21,
            R.drawable.sdcard_notification_percent_22,
            R.drawable.sdcard_notification_percent_23,
            R.drawable.sdcard_notification_percent_24,
            R.drawable.sdcard_notification_percent_25,
            R.drawable.sdcard_notification_percent_26,
            R.drawable.sdcard_notification_percent_27,
            R.drawable.sdcard_notification_percent_28,
            R.drawable.sdcard_notification_percent_29,
            R.drawable.sdcard_notification_percent_30,
            R.drawable.sdcard_notification_percent_31,
            R.drawable.sdcard_notification_percent_32,
            R.drawable.sdcard_notification_percent_33,
            R.drawable.sdcard_notification_percent_34,
            R.drawable.sdcard_notification_percent_35,
            R.drawable.sdcard_notification_percent_36,
            R.drawable.sdcard_notification_percent_37,
            R.drawable.sdcard_notification_percent_38,
            R.drawable.sdcard_notification_percent_39,
            R.drawable.sdcard_notification_percent_40,
            R.drawable.sdcard_notification_percent_41,
            R.drawable.sdcard_notification_percent_42,
            R.drawable.sdcard_notification_percent_43,
            R.drawable.sdcard_notification_percent_44,
            R.drawable.sdcard_notification_percent_45,
            R.drawable.sdcard_notification_percent_46,
            R.drawable.sdcard_notification_percent_47,
            R.drawable.sdcard_notification_percent_48,
            R.drawable.sdcard_notification_percent_49,
            R.drawable.sdcard_notification_percent_50,
            R.drawable.sdcard_notification_percent_51,
            R.drawable.sdcard_notification_percent_52,
            R.drawable.sdcard_notification_percent_53,
            R.drawable.sdcard_notification_percent_54,
            R.drawable.sdcard_notification_percent_55,
            R.drawable.sdcard_notification_percent_56,
            R.drawable.sdcard_notification_percent_57,
            R.drawable.sdcard_notification_percent_58,
            R.drawable.sdcard_notification_percent_59,
            R.drawable.sdcard_notification_percent_60,
            R.drawable.sdcard_notification_percent_61,
            R.drawable.sdcard_notification_percent_62,
            R.drawable.sdcard_notification_percent_63,
            R.drawable.sdcard_notification_percent_64,
            R.drawable.sdcard_notification_percent_65,
            R.drawable.sdcard_notification_percent_66,
            R.drawable.sdcard_notification_percent_67,
            R.drawable.sdcard_notification_percent_68,
            R.drawable.sdcard_notification_percent_69,
            R.drawable.sdcard_notification_percent_70,
            R.drawable.sdcard_notification_percent_71,
            R.drawable.sdcard_notification_percent_72,
            R.drawable.sdcard_notification_percent_73,
            R.drawable.sdcard_notification_percent_74,
            R.drawable.sdcard_notification_percent_75,
            R.drawable.sdcard_notification_percent_76,
            R.drawable.sdcard_notification_percent_77,
            R.drawable.sdcard_notification_percent_78,
            R.drawable.sdcard_notification_percent_79,
            R.drawable.sdcard_notification_percent_80,
            R.drawable.sdcard_notification_percent_81,
            R.drawable.sdcard_notification_percent_82,
            R.drawable.sdcard_notification_percent_83,
            R.drawable.sdcard_notification_percent_84,
            R.drawable.sdcard_notification_percent_85,
            R.drawable.sdcard_notification_percent_86,
            R.drawable.sdcard_notification_percent_87,
            R.drawable.sdcard_notification_percent_88,
            R.drawable.sdcard_notification_percent_89,
            R.drawable.sdcard_notification_percent_90,
            R.drawable.sdcard_notification_percent_91,
            R.drawable.sdcard_notification_percent_92,
            R.drawable.sdcard_notification_percent_93,
            R.drawable.sdcard_notification_percent_94,
            R.drawable.sdcard_notification_percent_95,
            R.drawable.sdcard_notification_percent_96,
            R.drawable.sdcard_notification_percent_97,
            R.drawable.sdcard_notification_percent_98,
            R.drawable.sdcard_notification_percent_99,
            R.drawable.sdcard_notification_percent_100
    };

    public static SdcardNotifier getInstance() {
        // The unsynchronized check skips the lock once the instance exists. The second check,
        // inside the lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SdcardNotifier.class) {
                if (instance == null) {
                    instance = new SdcardNotifier();
                }
            }
        }
        return instance;
    }

    private SdcardNotifier() {
        setContext(FexApplication.getInstance());
    }

    /**
     * compat is created only once, and only from a non-null context; while it is null, both cancel
     * and notify do nothing.
     */
    private void setContext(Context context) {
        this.context = context;
        if (this.context != null && compat == null) {
            this.compat = NotificationManagerCompat.from(this.context);
        }
    }

    private void cancelNotification() {
        if (compat != null) {
            compat.cancel(layoutId);
        }
    }

    private void showNotification(int icon, RemoteViews remoteViews) {
        // The builder is created on the first show and again after each reset, with priority 1,
        // ongoing and not auto-cancelled. Its initial icon is overwritten just below.
        if (this.notificationBuilder == null) {
            this.notificationBuilder = new TaskNotification(this.context, false, true);
            this.notificationBuilder.setPriority(1);
            this.notificationBuilder.setOngoing(true);
            this.notificationBuilder.setAutoCancel(false);
            this.notificationBuilder.setIcon(R.drawable.image_nt_sd_0);
        }
        this.notificationBuilder.setIcon(icon);
        this.notificationBuilder.setContentView(remoteViews);
        Notification notification = this.notificationBuilder.build();
        if (compat != null) {
            compat.notify(layoutId, notification);
            // The show event is reported only when a notify call was made.
            StatisticsManager.getInstance().reportEvent("", "show");
        }
    }

    /**
     * Zeroing lastPercent and lastCount makes the next refresh post again, using a new builder.
     */
    public void reset() {
        cancelNotification();
        this.notificationBuilder = null;
        this.lastPercent = 0;
        this.lastCount = 0;
        this.loggerCount = 0;
    }

    private void addStorage(List<StorageInfo> storageInfos, String path, boolean primary) {
        StorageInfo devInfo = new StorageInfo();
        devInfo.primary = primary;
        devInfo.path = path;
        String name = AppConfig.getStorageName(path);
        // Falls back to the USB volume's name only when AppConfig gives no name, the path is a USB
        // path and a volume is found for it.
        if (TextUtils.isEmpty(name) && PathUtils.isUsbPath(path) && UsbVolumes.getVolume(path) != null) {
            name = UsbVolumes.getVolume(path).getName();
        }
        devInfo.name = name;
        long[] statsInfos = SizeFormatter.getStorageStats(path);
        // Used size is the first stat minus the second, times the third; total size is the first
        // stat times the third.
        long usedSize = (statsInfos[0] - statsInfos[1]) * statsInfos[2];
        long totalSize = statsInfos[0] * statsInfos[2];
        devInfo.usedBytes = usedSize;
        devInfo.totalBytes = totalSize;
        devInfo.usedText = SizeFormatter.formatSize(usedSize);
        devInfo.totalText = SizeFormatter.formatSize(totalSize);
        int usedMb;
        int totalMb;
        // Sizes are divided by 1024 into the int fields that the progress bars use. For example,
        // 3,000,000 used and 8,192,000 total bytes give 2929 and 8000. A negative total is kept
        // undivided.
        if (totalSize >= 0) {
            usedMb = (int) (usedSize / 1024);
            totalMb = (int) (totalSize / 1024);
        } else {
            usedMb = (int) usedSize;
            totalMb = (int) totalSize;
        }
        devInfo.usedMb = usedMb;
        devInfo.totalMb = totalMb;
        float percent;
        // Percent is usedMb over totalMb times 100; for example, 2929 / 8000 gives 36.61, which is
        // stored rounded as 37. Zero or negative use gives 0. A zero total with positive use gives
        // infinity, which the clamp below turns into 100.
        if (devInfo.usedMb <= 0) {
            percent = 0;
        } else {
            percent = 1.0f * devInfo.usedMb / devInfo.totalMb * 100;
        }

        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        devInfo.percent = Math.round(percent);
        DecimalFormat format = new DecimalFormat("#.##%");
        StringBuffer formatText = new StringBuffer();
        // Percents above 10 are shown as rounded whole numbers, for example 36.61 as 37. Zero and
        // values up to 10 go through the #.##% pattern, which renders 0 as 0%.
        if (percent > 0 && percent <= minPercentStep) {
            formatText.append(minPercentStep);
        } else {
            formatText.append(percent > 10 ? String.valueOf(Math.round(percent)) : format.format(percent));
        }
        devInfo.percentText = formatText.toString();
        storageInfos.add(devInfo);
    }


    private List<StorageInfo> loadStorages() {
        // addedPathList tracks the paths already measured, so a storage path equal to the root is
        // not added twice.
        List<StorageInfo> rs = new ArrayList<StorageInfo>();
        List<String> addedPathList = new ArrayList<String>();
        String rootPath = AppContextHolder.getRootPath();
        addedPathList.add(rootPath);
        addStorage(rs, rootPath, true);
        for (String path : PathUtils.getStoragePaths()) {
            // At most one entry besides the root is added: the first listed path that is a volume
            // device, not yet added and not USB.
            if (addedPathList.size() < 2) {
                if (PathUtils.isVolumeDevice(path)) {
                    if (!addedPathList.contains(path)) {
                        if (!PathUtils.isUsbDevice(path)) {
                            addedPathList.add(path);
                            addStorage(rs, path, false);
                        }
                    }
                }
            }
        }
        return rs;
    }

    public void refresh() {
        refreshAsync();
    }

    /**
     * synchronized makes the check and set of updating atomic across callers, so only one load
     * runs at a time. A call made while one is pending is dropped, not queued.
     */
    private synchronized void refreshAsync() {
        if (updating) {
            return;
        }
        updating = true;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<StorageInfo> storageInfos = loadStorages();
                // get(0) is the root storage, which loadStorages always adds first, so the list is
                // never empty here.
                StorageInfo storageInfo = storageInfos.get(0);
                // Both percents are ints, so any change in the rounded primary percent counts. A
                // change in storage count, or a zero lastPercent or lastCount, also counts. As a
                // result, a root at 0 percent reposts on every refresh.
                boolean needReset = (lastPercent == 0) || Math.abs(storageInfo.percent - lastPercent) >= 1
                        || lastCount == 0 || lastCount != storageInfos.size();
                if (needReset) {
                    lastPercent = storageInfo.percent;
                    // Log entries are counted since the time that ClassifyManager reports for key
                    // 1, under the single key 20165 and with the log filter from AppSettings. A
                    // missing result leaves the count at 0.
                    long t = ClassifyManager.getLastUsedTime(1);
                    Map<Integer, Long> map = new HashMap<Integer, Long>();
                    map.put(20165, t);
                    Map<Integer, Integer> counts = LogCallbacks.getInstance().countSince(map, AppSettings.getInstance().getLogFilter());
                    loggerCount = 0;
                    if (counts.get(20165) != null) {
                        loggerCount = counts.get(20165);
                    }

                    final int percent = lastPercent;
                    lastCount = storageInfos.size();
                    // The notification is posted on the UI thread, and updating is cleared only
                    // after that post, so no new load can start in between.
                    StringUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            postNotification(storageInfos, percent);
                            updating = false;
                        }
                    });
                } else {
                    // Nothing changed enough, so the flag is cleared without posting.
                    updating = false;
                }
            }
        });


    }

    private void postNotification(List<StorageInfo> storageInfos, int percent) {
        if (storageInfos == null || storageInfos.isEmpty()) {
            return;
        }
        // Reloading the context lets compat be created here if the application instance was null
        // when the constructor ran.
        setContext(FexApplication.getInstance());
        SdcardNotificationView builder = new SdcardNotificationView(context, storageInfos);
        // The badge is set after the view's constructor has already bound the storages and
        // shortcuts.
        builder.updateLoggerCount(loggerCount);
        // The clamp keeps the icon index inside the 101-entry table.
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        int icon = percentIcons[percent];
        showNotification(icon, builder.views);
    }


    /**
     * Among the refresh callers shown, only this one checks ResidentToolbarPrefs.
     */
    public void refreshIfEnabled() {
        if (isEnabled()) {
            refresh();
        }
    }

    public void onScreenResumed() {
        refresh();
        StatisticsManager.getInstance().reportEvent("", "");
    }

    /**
     * A settings change only cancels the notification and clears state; the notification comes
     * back on the next refresh.
     */
    public void onSettingsChanged() {
        reset();
        StatisticsManager.getInstance().reportEvent("", "set");
    }

    public void onScreenPaused() {
        refresh();
        StatisticsManager.getInstance().reportEvent("", "");
    }

    public void onDestroy() {
        reset();
    }

    public boolean isEnabled() {
        return ResidentToolbarPrefs.isEnabled();
    }


    public static void handleClickIntent(Intent intent) {
        // Counts a click only for intents whose category_from is sd_notification, as set by
        // BaseNotification.createSettingsIntent.
        if (intent == null) return;
        String from = intent.getStringExtra("category_from");
        if (!TextUtils.isEmpty(from) && from.equals("sd_notification")) {
            StatisticsManager.getInstance().reportEvent("", "click");
        }
    }
}
