/*
 * Folder node of a scan tree whose counts and byte total can grow concurrently through addCounts
 * and whose children are read from disk when asked. In sync mode getChildren lists the folder on
 * the calling thread and keeps the list through a weak reference; otherwise getLoadTask runs
 * listChildren as a FutureTask on BackgroundExecutor and getChildren waits for it. Subfolders are
 * not built here: listChildren takes them from the shared registry, keyed by folder path with a
 * trailing slash, and removeChild edits whichever child list is currently held.
 */
package app.ui;

import android.text.TextUtils;

import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.android.util.Logger;
import com.velvatra.fs.FileEntry2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DirectoryItem extends PathItem {

    private final AtomicInteger fileCount, folderCount;
    private final AtomicLong totalSize;

    /**
     * Both references are weak, so once no caller holds the task or list it may be collected and
     * the next request lists the folder again.
     */
    private WeakReference<FutureTask<List<ScanItem>>> pendingTask;
    private WeakReference<List<ScanItem>> cachedChildren;

    private volatile boolean syncLoad;

    private volatile boolean preload;

    private final List<ScanItem> preloaded;

    private final ConcurrentHashMap<String, DirectoryItem> registry;

    /**
     * registry is shared and must hold an item for every subfolder that listChildren should
     * return.
     */
    public DirectoryItem(final ConcurrentHashMap<String, DirectoryItem> registry, final String path, final int folderCount,
            final int fileCount, final long length) {
        super(path, length);
        this.registry = registry;
        this.fileCount = new AtomicInteger(fileCount);
        this.folderCount = new AtomicInteger(folderCount);
        totalSize = new AtomicLong(length);

        pendingTask = new WeakReference<FutureTask<List<ScanItem>>>(null);
        cachedChildren = new WeakReference<List<ScanItem>>(null);

        syncLoad = false;
        preload = false;

        preloaded = new ArrayList<ScanItem>(folderCount + fileCount);
    }

    public final int getFileCount() {
        return this.fileCount.get();
    }

    public final int getFolderCount() {
        return this.folderCount.get();
    }

    @Override
    public final long getSize() {
        return this.totalSize.get();
    }

    public final void setSyncLoad(boolean enable) {
        syncLoad = enable;
    }
    
    public final List<ScanItem> getChildren() {
        List<ScanItem> buildResult = Collections.emptyList();
        if(preload){
            synchronized(this){
                if(!preloaded.isEmpty()){
                    return preloaded;
                }
            }
        }               
        
        if(syncLoad){            
            Logger.info("DirResultObject", "sync getChildren!!:" + this.getPath());
            buildResult = cachedChildren.get();
            // Null means the list was never built or has been collected, so the folder is listed
            // again.
            if(buildResult == null){
                buildResult = listChildren();
                cachedChildren = new WeakReference<List<ScanItem>>(buildResult);
            }
        } else {
            Logger.info("DirResultObject", "async getChildren!!:" + this.getPath());
            final FutureTask<List<ScanItem>> task = this.getLoadTask();
            try {
                // Blocks until the background listing ends; if it is interrupted or fails, the
                // stack trace is printed and the empty list is returned.
                buildResult = task.get();
            } catch (final InterruptedException e) {
                e.printStackTrace();
            } catch (final ExecutionException e) {
                e.printStackTrace();
            }
            if (preload) {
                synchronized (this) {
                    if (preloaded.isEmpty()) {
                        preloaded.addAll(buildResult);
                    }
                }
            }
        }
        return buildResult;
    }

    public FutureTask<List<ScanItem>> getLoadTask() {
        // Sync mode gets no task and null is returned.
        if (syncLoad) {
            Logger.info("DirResultObject", "need not to preload in the SYNC mode!!"); 
            return null;
        }
        // The lock makes concurrent callers share one task instead of each scheduling its own
        // listing.
        synchronized (this) {
            FutureTask<List<ScanItem>> buildResult = this.pendingTask.get();
            if (buildResult == null) {
                Logger.debug("DirResultObject", "FutureTask is null!!, recreate it for:" + this.getPath()); 
                buildResult = new FutureTask<List<ScanItem>>(
                        new Callable<List<ScanItem>>() {

                            @Override
                            public List<ScanItem> call() {
                                return loadChildren();
                            }

                            public List<ScanItem> loadChildren() {
                                return DirectoryItem.this.listChildren();
                            }
                        });

                this.pendingTask = new WeakReference<FutureTask<List<ScanItem>>>(
                        buildResult);
                BackgroundExecutor.execute(buildResult);
            }

            return buildResult;
        }
    }

    public void addCounts(final int folderCount, final int fileCount, final long fileSize) {
        this.folderCount.addAndGet(folderCount);
        this.fileCount.addAndGet(fileCount);
        this.totalSize.addAndGet(fileSize);
    }

    /**
     * In async mode this waits for the pending listing to finish before removing; if the task was
     * already collected there is nothing to edit, and the next load reads the folder afresh.
     */
    public synchronized void removeChild(final ScanItem child) {
        if (preload) {
            preloaded.remove(child);
        }
        if(syncLoad){
            List<ScanItem> result = this.cachedChildren.get();
            if(result != null){
                result.remove(child);
            }
        }else{
            FutureTask<List<ScanItem>> task = this.pendingTask.get();
            if (task != null) {
                try {
                    task.get().remove(child);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                } catch (final ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public FileEntry2 toEntry() {
        return new DirectoryEntry(getPath(), this.getFileCount(), this.getFolderCount(),
                this.getSize(), this);
    }

    public List<ScanItem> listChildren() {

        List<ScanItem> buildResult = Collections.emptyList();
        final String parentPath = this.getPath();
        // An empty path, a folder that cannot be listed (listFiles gives null) and an empty folder
        // all give an immutable empty list.
        if (TextUtils.isEmpty(parentPath)) {
            return buildResult;
        }

        final File parentFolder = new File(parentPath);
        final File[] files = parentFolder.listFiles();
        if (files == null) {
            return buildResult;
        }
        if (files.length == 0) {
            return buildResult;
        }

        buildResult = new ArrayList<ScanItem>(files.length);
        String path;
        DirectoryItem childItem;
        for (final File file : files) {
            if (".nomedia".equalsIgnoreCase(file.getName())) {
                continue;
            }

            if (file.isDirectory()) {
                // java.io.File drops trailing slashes, so for a folder listed as /a the child b is
                // looked up as /a/b/; folders missing from registry are logged and left out.
                path = file.getPath() + "/";
                
                childItem = registry.get(path);
                if(childItem == null){
                    Logger.info("DirResultObject", "null pointer:" + path);
                    continue;
                }
                buildResult.add(childItem);
            } else {
                // Plain files become new FileItem objects on each listing, with length and
                // modified time read now.
                buildResult.add(new FileItem(file.getPath(), file.length(), file
                        .lastModified()));
            }
        }

        return buildResult;
    }
}
