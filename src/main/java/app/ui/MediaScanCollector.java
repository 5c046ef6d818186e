/*
 * Receives media scan events, feeds each found file change into a folder-grouping filter, and
 * exposes totals once the scan is ready. onScanStart creates a one-count latch, and getResult,
 * getEntry, removeItems and removeDeletedItems block on it. The latch is released either by
 * onScanStart itself when there are no storage paths or by onScanFinish. Every completion reports
 * to the callback with code 6, and stop() ends collection by running the same finish path.
 */
package app.ui;

import com.velvatra.android.util.Logger;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MediaScanCollector implements MediaScanListener {
    private static final String TAG = "";

    private final String path;
    private final CacheCleaner.ScanListener callback;

    private final FolderGroupFilter collector;
    private CountDownLatch readyLatch;

    public MediaScanCollector(final String path, final CacheCleaner.ScanListener callback) {
        this.path = path;
        this.callback = callback;

        collector = new FolderGroupFilter();
    }

    @Override
    public synchronized void onScanFinish() {
        Logger.e(TAG, "");

        collector.finish();

        // With no latch, no scan has started, so the callback is still notified; any exception it
        // throws, including one from a null callback, is caught and printed.
        if (readyLatch == null) {
            try {
                callback.onScanResult(path, 6, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Releasing the latch before notifying means a callback that reads results on this
            // same thread does not wait on the latch.
            readyLatch.countDown();

            callback.onScanResult(path, 6, false);
        }
    }

    public void stop() {
        Logger.e(TAG, "");

        onScanFinish();
    }

    @Override
    public void onFileFound(FileChange info) {
        collector.handleChange(info);
    }

    @Override
    public synchronized void onScanStart(List<String> excludedPaths) {
        // Each scan gets a fresh latch, so getters called after this point wait for this scan
        // rather than an earlier one.
        readyLatch = new CountDownLatch(1);

        // With no storage paths there is nothing to group, so the result is reported at once. If
        // the callback is null, the latch stays closed until onScanFinish.
        if (excludedPaths.isEmpty()) {
            if (callback != null) {
                readyLatch.countDown();

                callback.onScanResult(path, 6, false);
            }
        } else {
            // 重置
            collector.reset();
            // 同步数据
            collector.setFolderPaths(excludedPaths);
        }
    }

    public AnalysisResult getResult() {
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        List<FileEntry2> samples = new ArrayList<>();
        int emptyDirCount = 0;
        long size = 0;
        int childCount = 0;

        // Only non-null groups that still exist are summed, and each one contributes one sample
        // entry. For example, two existing groups holding 3 and 5 files give a childCount of 8.
        for (DirectoryItem group : collector.getFolderMap().values()) {
            if(group == null){
                continue;
            }

            if(!group.exists()){
                continue;
            }

            childCount += group.getFileCount();
            emptyDirCount += group.getFolderCount();
            size += group.getSize();
            samples.add(group.toEntry());
        }

        AnalysisResult result = new AnalysisResult(samples, emptyDirCount, childCount, size);

        return result;
    }

    public DirectoryEntry getEntry(String path) {
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        DirectoryItem group = collector.getGroup(path);

        if(group == null){
            return null;
        }

        Logger.e(TAG, "" + path + "" + group.getPath());

        // The cast assumes toEntry returns a DirectoryEntry for a folder group.
        return (DirectoryEntry) group.toEntry();
    }

    public void removeItems(List<ScanItem> infos) {
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        collector.removeItems(infos);
    }

    public void removeDeletedItems(List<ScanItem> infos) {
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Same behaviour as removeItems: it waits for the latch, then removes from the grouping
        // filter.
        collector.removeItems(infos);
    }

}
