/*
 * Detects rows added to the external MediaStore files table by tracking max(_id) and count(*) in
 * static fields. init() must run before registration, because it sets that baseline and the
 * projection the poll uses. onChange debounces notifications and schedules pollRunnable three
 * seconds later on the executor. The poll compares fresh table state with the baseline; if the max
 * id grew, it queries the newer rows and reports each existing file or directory under a root to
 * the listener as a CREATE of type 2.
 */
package com.velvatra.android.scanner.service;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.FileObserver;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class MediaChangeObserver extends ContentObserver {

    /**
     * Null until init() runs.
     */
    private static String[] projection;

    /**
     * Static, so every instance shares one baseline.
     */
    private static long lastMaxId = 0L;
    private static long lastCount = 0L;
    private static long lastChangeTime = 0L;

    private final Uri uri;

    private final List<String> paths;
    private final Context context;
    private final ScanListener listener;
    private final ScheduledThreadPoolExecutor executor;

    public MediaChangeObserver(Context context, ScheduledThreadPoolExecutor executor, Handler handler, Uri uri, List<String> roots,
            ScanListener listener) {
        super(handler);
        this.executor = executor;
        this.context = context;
        this.uri = uri;
        this.paths = roots;
        this.listener = listener;
    }

    public Uri getUri() {
        return uri;
    }

    public static void init(Context context) {

        // With 0 here, the first onChange after init always passes the one-second debounce.
        lastChangeTime = 0L;

        Pair<Long, Long> dbState = queryLatestState(context);
        lastMaxId = dbState.first;
        lastCount = dbState.second;

        projection = new String[] {"_data"};
    }

    private final Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {

            long oldMaxId = lastMaxId;

            // get the latest database state
            Pair<Long, Long> dbState = queryLatestState(context);

            // Example: a baseline of max 100 and count 50 against a new max 103 and count 53 gives
            // 3 and 3, so rows with _id above 100 are queried and onIdle is not called.
            long deltaRecords = dbState.first - lastMaxId;
            long deltaOperates = dbState.second - lastCount;
            // The count baseline always advances, but the max id only advances when it grew, so a
            // drop in max id keeps the higher old baseline.
            lastCount = dbState.second;

            // Nothing new to read: onIdle is called when the max id fell or when the count changed
            // without new ids.
            if (deltaRecords <= 0L) {
                if (deltaRecords == 0L) {
                    if (deltaOperates != 0L) {
                        listener.onIdle();
                    }
                } else {
                    listener.onIdle();
                }
                return;
            }

            lastMaxId = dbState.first;

            if (deltaRecords != deltaOperates) {
                listener.onIdle();
            }

            // 大于之前的maxid
            String whereStatement = MediaStore.Audio.Media._ID + ">" + oldMaxId;

            Cursor c = null;
            try {
                c = context.getContentResolver().query(uri, projection, whereStatement, null, null);
                if (c != null) {

                    while (c.moveToNext()) {

                        String path = c.getString(0);

                        if (TextUtils.isEmpty(path)) {
                            continue;
                        }

                        // Normalized before the prefix test against the roots.
                        path = PathUtils.normalizePath(path);

                        // A path is reported once for each root it starts with.
                        for (String root : paths) {
                            if (path.startsWith(root)) {
                                int pathType = 0;
                                File file = new File(path);
                                if (file.isDirectory()) {
                                    pathType = 1;
                                } else if (file.isFile()) {
                                    pathType = 2;
                                } else {
                                    // Skips only this root; vanished paths are not reported.
                                    continue;
                                }

                                listener.onFileEvent(2,
                                        FileObserver.CREATE, path,
                                        pathType);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                Logger.d(e.toString());
            } finally {
                if (c != null) {
                    c.close();
                }
            }

        }
    };

    /**
     * Aggregates over the fixed external files URI whatever uri the instance holds, and yields (0,
     * 0) when the cursor is null or empty or the query throws.
     */
    private static Pair<Long, Long> queryLatestState(Context context) {

        String[] projectionMax = new String[] {
                "max(_id)", "count(*)"
        };

        Cursor c = null;
        try {

            c = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projectionMax, null, null, null);

            if (c != null && c.moveToFirst()) {
                long maxId = c.getLong(0);
                long count = c.getLong(1);
                return new Pair<Long, Long>(maxId, count);
            }

        } catch (Exception e) {
            Logger.d(e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return new Pair<Long, Long>(0L, 0L);
    }

    @Override
    public void onChange(boolean selfChange) {

        if (paths == null || listener == null || paths.isEmpty()) {
            return;
        }

        // ignore burst updates
        long LAST_CHANGE_INTERVAL = 1000;
        // The timestamp is updated even for suppressed calls. Example: changes 0.5 s apart are all
        // dropped after the first, since each gap is under 1000 ms.
        long deltaMillis = lastChangeTime;
        lastChangeTime = System.currentTimeMillis();
        if (lastChangeTime - deltaMillis < LAST_CHANGE_INTERVAL) {
            return;
        }

        // Each accepted change schedules its own poll, so several polls can be queued.
        executor.schedule(pollRunnable, 3, TimeUnit.SECONDS);
    }
}
