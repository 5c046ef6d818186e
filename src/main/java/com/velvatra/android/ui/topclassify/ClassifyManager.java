/*
 * Computes per-category counts of recent file activity and newly installed apps, and delivers them
 * to one CountsListener through a Handler. The constructor subscribes either to local log changes
 * or to NetLogRepository, depending on FexApplication.useLocalLog; each local change reloads
 * counts. loadCounts counts installs on the calling thread and queries log counts on a worker
 * thread. It then builds a map keyed by category id, stores it in counts and posts a message whose
 * handler clears the loading flag and notifies the listener. unregister removes both listeners and
 * drops the context.
 */
package com.velvatra.android.ui.topclassify;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;

import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.log.NetLogRepository;

import app.ui.EventTracker;
import app.ui.LogCallbacks;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyManager {
    private Context context;

    private List<Integer> typeIds;

    private Map<Integer, CategoryCount> counts;

    /**
     * Set while a load is in flight so that overlapping loadCounts calls return early; only the
     * handler clears it.
     */
    private boolean loading;

    private NetLogRepository.LogListener logListener;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the manager, so
     * the listener is called on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            ClassifyManager.this.loading = false;
            if (ClassifyManager.this.listener != null)
                ClassifyManager.this.listener.onCountsLoaded(ClassifyManager.this.counts);
        }
    };

    private CountsListener listener;

    private LogCallbacks.LogChangeListener usageListener;

    public ClassifyManager(Context context) {
        // Stores the application context, which outlives any activity passed in.
        this.context = context.getApplicationContext();
        initTypeIds();
        register();
    }

    private void register() {
        // With local logging, each log change reloads counts and refreshes EventTracker; otherwise
        // the manager registers with NetLogRepository instead.
        if (FexApplication.useLocalLog) {
            this.usageListener = new LogCallbacks.LogChangeListener() {
                @Override
                public void onChanged() {
                    ClassifyManager.this.loadCounts();
                    EventTracker.getInstance().refresh();
                }
            };
            LogCallbacks.getInstance().addListener(this.usageListener);
        } else {
            this.logListener = new NetLogRepository.LogListener() {};
            NetLogRepository.addListener(logListener);
        }
    }

    public void refresh() {
        // Reloads only in local-log mode; in network mode refresh does nothing.
        if (FexApplication.useLocalLog)
            loadCounts();
    }

    public void unregister() {
        LogCallbacks.getInstance().removeListener(usageListener);
        NetLogRepository.removeListener(logListener);
        // Call once when finished; context is null afterward.
        context = null;
    }

    public void setListener(CountsListener listener) {
        this.listener = listener;
    }

    public void loadCounts() {
        // A second call while a load is pending is dropped, not queued.
        if (loading)
            return;

        loading = true;
        // Runs on the calling thread before the worker starts, comparing install times with the
        // last access time for key 4; the result becomes the count for category 4.
        int installNum = countInstalledSince(getLastUsedTime(4));

        new Thread() {
            public void run() {
                // Maps each log type id to the last access time of its category key. The times are
                // passed with AppSettings' classify filter to LogCallbacks.countSince, whose
                // per-type results fill the counts below.
                Map<Integer, Long> typeTimes = new HashMap<>();
                typeTimes.put(20165, getLastUsedTime(1));
                typeTimes.put(5, getLastUsedTime(2));
                typeTimes.put(7, getLastUsedTime(3));
                typeTimes.put(2, getLastUsedTime(6));
                typeTimes.put(3, getLastUsedTime(7));
                typeTimes.put(4, getLastUsedTime(5));
                typeTimes.put(1, getLastUsedTime(9));
                Map<Integer, Integer> typeCounts = LogCallbacks.getInstance().countSince(typeTimes,
                        AppSettings.getInstance().getClassifyFilter());

                // Each result is keyed by categoryId, and a type missing from typeCounts counts as
                // 0. For example, log type 5 (time key 2) fills category 2 with type 4, and log
                // type 20165 (time key 1) fills category 1, the only entry with type 2.
                Map<Integer, CategoryCount> ret = new HashMap<>();
                CategoryCount countVideo = new CategoryCount();
                countVideo.type = 2;
                countVideo.categoryId = 1;
                countVideo.count = (typeCounts.get(20165) == null ? 0
                        : typeCounts.get(20165));
                ret.put(Integer.valueOf(1), countVideo);

                CategoryCount countPicture = new CategoryCount();
                countPicture.type = 4;
                countPicture.categoryId = 2;
                countPicture.count = (typeCounts.get(5) == null ? 0
                        : typeCounts.get(5));
                ret.put(Integer.valueOf(2), countPicture);

                CategoryCount countMusci = new CategoryCount();
                countMusci.type = 4;
                countMusci.categoryId = 3;
                countMusci.count = (typeCounts.get(7) == null ? 0
                        : typeCounts.get(7));
                ret.put(Integer.valueOf(3), countMusci);

                CategoryCount countArchive = new CategoryCount();
                countArchive.type = 4;
                countArchive.categoryId = 6;
                countArchive.count = (typeCounts.get(2) == null ? 0
                        : typeCounts.get(2));
                ret.put(Integer.valueOf(6), countArchive);

                CategoryCount countTxt = new CategoryCount();
                countTxt.type = 4;
                countTxt.categoryId = 7;
                countTxt.count = (typeCounts.get(3) == null ? 0
                        : typeCounts.get(3));
                ret.put(Integer.valueOf(7), countTxt);

                CategoryCount countDoc = new CategoryCount();
                countDoc.type = 4;
                countDoc.categoryId = 5;
                countDoc.count = (typeCounts.get(4) == null ? 0
                        : typeCounts.get(4));
                ret.put(Integer.valueOf(5), countDoc);

                CategoryCount countOther = new CategoryCount();
                countOther.type = 4;
                countOther.categoryId = 9;
                countOther.count = (typeCounts.get(1) == null ? 0
                        : (typeCounts.get(1)));
                ret.put(Integer.valueOf(9), countOther);

                CategoryCount countApk = new CategoryCount();
                countApk.type = 4;
                countApk.categoryId = 4;
                countApk.count = installNum;
                ret.put(Integer.valueOf(4), countApk);

                // Category 12 gets type 5 and no count, so its count stays 0.
                CategoryCount countBigFile = new CategoryCount();
                countBigFile.type = 5;
                countBigFile.categoryId = 12;
                ret.put(Integer.valueOf(12), countBigFile);

                // counts is replaced as a whole from the worker thread, then the message hands it
                // to the handler's thread.
                ClassifyManager.this.counts = ret;
                ClassifyManager.this.handler.sendEmptyMessage(0);
            }
        }.start();
    }

    private void initTypeIds() {
        this.typeIds = new ArrayList<>();
        this.typeIds.add(20165);
        this.typeIds.add(5);
        this.typeIds.add(7);
        this.typeIds.add(1);
        this.typeIds.add(2);
        this.typeIds.add(3);
        this.typeIds.add(4);
    }

    /**
     * Counts installed packages whose first install time, or last update time when that is not
     * positive, is at or after since.
     */
    private int countInstalledSince(long since) {
        int c = 0;
        for (PackageInfo pi : FexApplication.getInstalledPackages(8192)) {
            long t = (pi.firstInstallTime > 0L ? pi.firstInstallTime : pi.lastUpdateTime);
            if (t >= since)
                c++;
        }
        return c;
    }

    // falls back to three days ago when no time has been stored
    public static long getLastUsedTime(int key) {
        long lastAccess = AppSettings.getInstance().getLastAccessTime(key);
        // A stored value of -1 means no time is stored; 259200000 ms is 3 × 86,400,000 ms.
        if (lastAccess == -1L)
            lastAccess = new Date().getTime() - 259200000L;
        return lastAccess;
    }

    /**
     * Receives the whole category map after each load, on the Handler's thread.
     */
    public interface CountsListener {
        void onCountsLoaded(Map<Integer, ClassifyManager.CategoryCount> counts);
    }

    /**
     * Inner class created only by the manager; count defaults to 0, and type is 2, 4 or 5 as set
     * in loadCounts.
     */
    public class CategoryCount {
        public int count;

        public boolean visible = true;

        public int categoryId;

        public int type;
    }
}
