/*
 * Each startScan rebuilds two categories, app caches and thumbnail folders, hands their roots to
 * the listener at once, then scans the categories one by one in a background task and posts each
 * finished root, or an error, to the main thread. The stopped flag and a scan generation counter
 * let stopScan or a newer startScan end an older loop between categories. Categories add to
 * scannedSize as they look at files, while the total and selected sizes are summed from the
 * category root trees. clean deletes only files that CleanRecords still holds under a checked
 * item's path.
 */
package app.ui;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.android.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The junk scanner and cleaner: scans the categories (app caches, thumbnails) one after another
 * off the main thread and tells its listener on the main thread; cleans the checked items.
 */
public class CleanManager {
    /**
     * Made lazily; getInstance is synchronized, so concurrent first calls get the same object.
     */
    private static CleanManager instance;

    /**
     * Cleared and refilled by each startScan; the background loop walks its own copy, so this
     * refill cannot disturb a loop still running.
     */
    private final List<CleanCategory> categories = new ArrayList<>();
    private final AtomicLong scannedSize = new AtomicLong();
    /**
     * Raised by each startScan; a loop whose number no longer matches knows that a newer scan has
     * begun.
     */
    private final AtomicInteger scanGeneration = new AtomicInteger();
    private volatile boolean stopped;
    private ScanListener listener;

    public static synchronized CleanManager getInstance() {
        if (instance == null) {
            instance = new CleanManager();
        }
        return instance;
    }

    public void setScanListener(ScanListener listener) {
        this.listener = listener;
    }

    public List<CleanCategory> getCategories() {
        return categories;
    }

    /** Builds the categories again and scans them. */
    public void startScan() {
        stopped = false;
        scannedSize.set(0);
        // Records are cleared before the categories are rebuilt, so files found by an earlier scan
        // cannot be cleaned after a rescan.
        CleanRecords.clear();
        categories.clear();
        categories.add(new CleanCategory(this, CleanPathUtils.getCacheDirPaths(), R.string.clean_category_cache, 1));
        categories.add(new ThumbnailCleanCategory(this, getThumbnailPaths()));
        final List<CleanCategory> scanning = new ArrayList<>(categories);
        // The first scan gets 1; a second startScan makes it 2, so the first loop returns at its
        // next check.
        final int generation = scanGeneration.incrementAndGet();
        final List<CleanItem> roots = new ArrayList<>();
        for (CleanCategory category : categories) {
            roots.add(category.getRoot());
        }
        // Captured once, so all callbacks of this scan go to the listener set when it started.
        final ScanListener l = listener;
        if (l != null) {
            // The roots are shown before any scanning; their sizes grow as files are added below
            // them.
            l.onItemsFound(roots);
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (final CleanCategory category : scanning) {
                    try {
                        // A failing category is reported and the loop goes on to the next one.
                        category.scan();
                    } catch (final Exception e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                l.onError(String.valueOf(e.getMessage()));
                            }
                        });
                    }
                    // Checked only after a whole category, so at this level a stop takes effect
                    // between categories.
                    if (stopped || generation != scanGeneration.get()) {
                        return;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            l.onItemScanned(category.getRoot());
                        }
                    });
                }
            }
        });
    }

    /** The thumbnail folders of the storage roots, the cleaner's second category. */
    public static List<String> getThumbnailPaths() {
        List<String> thumbnails = new ArrayList<>();
        for (String storage : PathUtils.getStoragePaths()) {
            thumbnails.add(new File(storage, "DCIM/.thumbnails").getAbsolutePath());
        }
        return thumbnails;
    }

    /**
     * Tasks are dropped while no listener is set.
     */
    private void post(Runnable task) {
        if (listener != null) {
            BackgroundExecutor.runOnMainThread(task);
        }
    }

    void onItemFound(final CleanItem item) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onItemFound(item);
            }
        });
    }

    /**
     * Atomic because the background scan adds to it while the main thread reads it.
     */
    void addScannedSize(long size) {
        scannedSize.addAndGet(size);
    }

    boolean isStopped() {
        return stopped;
    }

    /**
     * Only sets the flag; the running loop sees it after its current category returns.
     */
    public void stopScan() {
        stopped = true;
    }

    /** Bytes of all files looked at so far. */
    public long getScannedSize() {
        return scannedSize.get();
    }

    /** Bytes of all junk found. */
    public long getTotalSize() {
        long total = 0;
        for (CleanCategory category : categories) {
            // A root's size already holds every file below it, because addSize adds each file's
            // size to all of its ancestors.
            total += category.getRoot().getSize();
        }
        return total;
    }

    /** Bytes of the junk checked for cleaning. */
    public long getSelectedSize() {
        long total = 0;
        for (CleanCategory category : categories) {
            total += category.getRoot().getSelectedSize();
        }
        return total;
    }

    /** Deletes the recorded files of the checked deletable items; returns the bytes freed. */
    public long clean(List<CleanItem> items) {
        long freed = 0;
        for (CleanItem item : items) {
            // Unchecked items, undeletable items and items without a path free nothing.
            if (!item.isChecked() || !item.isDeletable() || item.getPath() == null) {
                continue;
            }
            // takeUnder removes what it returns, so a second item over the same folder, or a
            // second clean, never counts a file twice.
            for (Map.Entry<String, Long> file : CleanRecords.takeUnder(item.getPath()).entrySet()) {
                // A file that fails to delete adds nothing to freed, and it has already left the
                // records.
                if (new File(file.getKey()).delete()) {
                    freed += file.getValue();
                }
            }
        }
        return freed;
    }
}
