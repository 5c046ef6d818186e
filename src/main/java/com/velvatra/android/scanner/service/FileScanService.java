/*
 * Watches the scan directories through a WatchManager of per-directory file observers and a
 * MediaChangeObserver on the media library, and both report to one ScanListener. The listener
 * works out whether each path is a directory or a file, and it adds or removes watches when
 * directories appear or vanish. It then packs the event into a Bundle and posts it to
 * ScanEventHandler, which drops excluded paths and hands the rest to ScanEventSink. A shared
 * pendingCount batches flushes of the sink, either after ten queued messages or after three quiet
 * seconds. start() sets everything up and stop() tears down the watches, the content observer and
 * the poll executor.
 */
package com.velvatra.android.scanner.service;

import android.content.Context;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velvatra.android.pop.FexApplication;

import app.ui.FileFilters;
import app.ui.ScanEventSink;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class FileScanService {

    /**
     * Assigned only in start(), so the listener checks it for null before changing watches.
     */
    private WatchManager fileWatcher;

    private MediaChangeObserver mediaObserver;

    private ScheduledThreadPoolExecutor mediaExecutor;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * service, so events from observer and poll threads are handled there.
     */
    private final Handler handler = new ScanEventHandler();

    /**
     * Messages posted since the last flush was queued; it is reset to 0 whenever a flush message
     * is sent.
     */
    private final AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * Runs three seconds after the latest message. If a ten-message batch already reset the
     * counter, a leftover run finds 0 and sends nothing.
     */
    private final Runnable flushRunnable = new Runnable() {
        public void run() {
            if (pendingCount.get() != 0) {
                Message msg = Message.obtain(null, ScanEventHandler.SCANEVENT_FLUSH);
                pendingCount.set(0);
                handler.sendMessage(msg);
            }
        }
    };

    private final ScanListener listener = new ScanListener() {

        // 0 - unknown, 1 - directory, 2 - file
        private int lastPathType = 0;

        // Type 1 events come from ScanFileWatcher and type 2 from MediaChangeObserver.
        public void onFileEvent(int eventType, int event, String path, int pathType) {

            if (TextUtils.isEmpty(path)) {
                return;
            }

            // type 1: event reported by a file observer
            if (eventType == 1 && !watchedPaths.isEmpty()) {
                dropWatchedPath(path);
            }

            // The caller's type replaces the previous one, and a 0 makes shouldDispatch probe the
            // disk.
            lastPathType = pathType;

            if (!shouldDispatch(event, path)) {
                return;
            }

            Bundle data = new Bundle();
            data.putInt(ScanEventHandler.KEY_OPERATE, event);
            data.putInt(ScanEventHandler.KEY_ID, eventIdFor(event));
            data.putString(ScanEventHandler.KEY_PATH, path);
            data.putInt(ScanEventHandler.KEY_PATHTYPE, lastPathType);

            Message msg = Message.obtain(null, ScanEventHandler.SCANEVENT_RECURSION);
            msg.setData(data);
            sendMessage(msg);
        }

        private void dropWatchedPath(String lostPath) {

            // CopyOnWriteArrayList iterates a snapshot, so removing inside the loop is allowed;
            // the break stops after the first matching root.
            for (String path : watchedPaths) {
                if (lostPath.startsWith(path)) {
                    watchedPaths.remove(path);

                    Bundle data = new Bundle();
                    data.putInt(ScanEventHandler.KEY_ID, 99);
                    data.putString(ScanEventHandler.KEY_PATH, path);

                    Message msg = Message.obtain(null, ScanEventHandler.SCANEVENT_ROOT_LOST);
                    msg.setData(data);
                    sendMessage(msg);

                    break;
                }
            }
        }

        // Example: three events in quick succession raise the count to 3, and each one reschedules
        // flushRunnable, so the flush comes three seconds after the third. A tenth event instead
        // queues a flush right behind it and resets the count, so no timer is rescheduled.
        private void sendMessage(Message msg) {

            pendingCount.incrementAndGet();
            handler.sendMessage(msg);

            if (pendingCount.get() >= 10) {
                Message newMsg = Message.obtain(null, ScanEventHandler.SCANEVENT_FLUSH);
                handler.sendMessage(newMsg);
                pendingCount.set(0);
            }

            if (pendingCount.get() != 0) {
                handler.removeCallbacks(flushRunnable);
                handler.postDelayed(flushRunnable, 3000L);
            }
        }

        public void onIdle() {

        }

        private static final int ADD_EVENT = 1;
        private static final int SCAN_EVENT = 2;
        private static final int DEL_EVENT = 3;
        private static final int NO_EVENT = 0;

        // Returns false only when a path of unknown type, for a non-delete event, is neither a
        // directory nor a file on disk. Delete and move-away events of unknown type skip the probe
        // and reach the last branch, which removes any watch on that path. New or moved-in
        // directories get recursive watches.
        private boolean shouldDispatch(int event, String path) {

            if (lastPathType == 0) {
                if (event != FileObserver.DELETE &&
                        event != FileObserver.MOVED_FROM &&
                        event != FileObserver.DELETE_SELF) {
                    File file = new File(path);
                    if (file.isDirectory()) {
                        lastPathType = 1;
                    } else if (file.isFile()) {
                        lastPathType = 2;
                    } else {
                        return false;
                    }
                }
            }

            if (lastPathType == 2) {
                // files need no watcher changes
            } else if (lastPathType == 1) {
                if (event == FileObserver.CREATE || event == FileObserver.MOVED_TO) {
                    if (fileWatcher != null) {
                        fileWatcher.addRecursively(path);
                    }
                }
            } else {
                if (event == FileObserver.DELETE || event == FileObserver.MOVED_FROM) {
                    if (fileWatcher != null) {
                        fileWatcher.removeWatch(path);
                    }
                }
            }

            return true;
        }

        // Example: CLOSE_WRITE maps to SCAN_EVENT (2), MOVED_TO to ADD_EVENT (1), and any event
        // outside the six listed ones to NO_EVENT (0).
        private int eventIdFor(int eventKind) {
            switch (eventKind) {
            case FileObserver.CLOSE_WRITE:
            case FileObserver.ATTRIB:
                return SCAN_EVENT;
            case FileObserver.CREATE:
            case FileObserver.MOVED_TO:
                return ADD_EVENT;
            case FileObserver.DELETE:
            case FileObserver.MOVED_FROM:
                return DEL_EVENT;
            default:
                return NO_EVENT;
            }
        }
    };

    /**
     * Seeded once from the root list. Entries are only ever removed, either by dropWatchedPath or
     * by verifyPaths.
     */
    private CopyOnWriteArrayList<String> watchedPaths = new CopyOnWriteArrayList<>(FileFilters.getRootPaths());

    public void start() {

        fileWatcher = new WatchManager(listener);

        // New files that other apps add to the media library reach the same listener.
        Context context = FexApplication.getInstance();
        // Records the current media table state first, so only rows added after start are
        // reported.
        MediaChangeObserver.init(context);
        mediaExecutor = new ScheduledThreadPoolExecutor(1);
        mediaObserver = new MediaChangeObserver(context, mediaExecutor,
                handler, MediaStore.Files.getContentUri("external"), FileFilters.getRootPaths(), listener);
        // Passing true also delivers changes for URIs below the files URI.
        context.getContentResolver().registerContentObserver(mediaObserver.getUri(), true, mediaObserver);

        // Walking whole directory trees can be slow, so it runs on its own thread, and events may
        // arrive while watches are still being added.
        Thread startThread = new Thread(new Runnable() {
            public void run() {

                String[] paths = FileFilters.getScanPaths();

                for (String watch : paths) {
                    fileWatcher.addRecursively(watch);
                }

                // Runs after the watches exist, so file changes caused by the check files reach
                // the listener.
                verifyPaths();
            }
        });
        startThread.setPriority(Thread.MAX_PRIORITY);
        startThread.start();
    }

    /**
     * Works before start() as well, since each part is null-checked. fileWatcher stays assigned
     * but its watches are cleared.
     */
    public void stop() {
        WatchManager manager = fileWatcher;
        if (manager != null) {
            manager.stopAll();
        }

        MediaChangeObserver observer = mediaObserver;
        if (observer != null) {
            FexApplication.getInstance().getContentResolver().unregisterContentObserver(observer);
            mediaObserver = null;
        }

        ScheduledThreadPoolExecutor executor = mediaExecutor;
        if (executor != null) {
            // Cancels any poll still scheduled by the media observer.
            executor.shutdownNow();
            mediaExecutor = null;
        }
    }

    // toggles a check file in each existing root; roots that no longer exist are dropped
    private void verifyPaths() {

        if (watchedPaths == null) {
            return;
        }

        for (String path : watchedPaths) {
            File file = new File(path);
            if (file.exists()) {
                // The check file is deleted if present and created otherwise, so each call changes
                // the filesystem under an existing root.
                File tempFile = new File(path + ".escheck.tmp");
                if (tempFile.exists()) {
                    tempFile.delete();
                } else {
                    try {
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            } else {
                // Safe while iterating because the loop walks a snapshot of the list.
                watchedPaths.remove(path);
            }
        }
    }

    static class ScanEventHandler extends Handler {

        private static final int SCANEVENT_RECURSION = 0;
        private static final int SCANEVENT_ROOT_LOST = 1;
        private static final int SCANEVENT_FLUSH = 2;

        private static final String KEY_PATH = "path";
        private static final String KEY_ID = "event_id";
        private static final String KEY_OPERATE = "operate";
        private static final String KEY_PATHTYPE = "path_type";

        /**
         * Exclusion is checked only here, so messages for excluded paths still count toward the
         * flush batch.
         */
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case SCANEVENT_RECURSION:

                Bundle data = msg.getData();

                int operate = data.getInt(KEY_OPERATE);
                int eventId = data.getInt(KEY_ID);
                int fileType = data.getInt(KEY_PATHTYPE);

                String path = data.getString(KEY_PATH);
                if (!FileFilters.isExcluded(path)) {
                    ScanEventSink.getInstance().postEvent(eventId, operate, path, fileType);
                }

                break;

            case SCANEVENT_ROOT_LOST:

                Bundle eventData = msg.getData();

                int event = eventData.getInt(KEY_ID);
                String lostPath = eventData.getString(KEY_PATH);

                if (!FileFilters.isExcluded(lostPath)) {
                    ScanEventSink.getInstance().postPathEvent(event, lostPath);
                }

                break;

            case SCANEVENT_FLUSH:

                ScanEventSink.getInstance().flush();

                break;

            default:
                super.handleMessage(msg);
                break;
            }
        }
    }
}
