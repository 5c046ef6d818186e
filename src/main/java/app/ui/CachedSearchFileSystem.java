/*
 * Lists the files of one category by serving paths from a cache file when one exists, or by
 * searching every storage root and caching what it finds. On a cache hit, listFiles turns the
 * cached paths into local entries and, when subclasses ask for UI notices, starts a RefreshTask
 * that searches again in the background, rewrites the cache if the result differs and refreshes
 * the explorer tabs. Reads and writes of the cache file share one private lock, so a save running
 * on another thread and a read do not interleave. Subclasses supply the category, cache path,
 * notify flag and refreshing setter; the stream and lookup methods return fixed values.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Looper;

import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.TypedMap;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.FileSystem2;
import com.velvatra.fs.FileSystemException;
import com.velvatra.fs.impl.local.LocalFileEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * File system which builds list files from cached files.
 */
public abstract class CachedSearchFileSystem implements FileSystem2 {

    /**
     * Held by both readCacheLines and writeCacheLines, so the thread started by saveCacheAsync and
     * RefreshTask's save never work on the cache file at the same time as a read.
     */
    private Object lock = new Object();

    /**
     * A search runs when no cache file exists or when params has "refresh" set; that result is
     * returned at once while the save continues on another thread. Otherwise the cached list is
     * returned. The result is null when readCachedFiles gives null, or when UI notices are wanted
     * but there is no explorer instance or tabs.
     */
    @Override
    public synchronized List<FileEntry2> listFiles(FileEntry2 dir, FileFilter filter, TypedMap params) throws FileSystemException {
        List<FileEntry2> ret = null;
        boolean exists = new File(getCachePath()).exists();
        if (!exists || params.getBoolean("refresh")) {
            ret = searchAllCategories();
            saveCacheAsync(ret);
        } else {
            ret = readCachedFiles();
            if (ret == null)
                return null;
            // Looper.prepare throws if the thread already has a looper, so it is called only on
            // threads that lack one.
            if (Looper.myLooper() == null)
                // create message looper if needed
                Looper.prepare();
            if (shouldNotifyUi()) {
                FileExplorerActivity instance = FileExplorerActivity.getInstance();
                if (instance == null)
                    return null;
                ActivityTabs view = instance.getTabs();
                if (view == null)
                    return null;
                // The cached list goes to the task so it can tell whether a fresh search found
                // anything different.
                new RefreshTask(view, ret).execute();
                // This runs as soon as the task is queued, before its background search has
                // finished.
                setRefreshing(false);
            }
        }
        return ret;
    }

    /**
     * Paths whose files no longer exist are dropped: for example, a cache of three paths where one
     * file was deleted yields two entries. Returns null when the task's waitIfPaused reports true,
     * whereas readCacheLines returns an empty list in that case.
     */
    protected List<FileEntry2> readCachedFiles() {
        List<String> lines = readCacheLines();
        List<FileEntry2> ret = new ArrayList<>();
        Task task = Task.currentTask();
        for (int i = 0; i < lines.size(); i++) {
            if (task != null) {
                if (task.waitIfPaused())
                    return null;
            }
            File file = new File(lines.get(i));
            if (file.exists())
                ret.add(new LocalFileEntry(file));
        }
        return ret;
    }

    /**
     * Returns the non-blank lines of the cache file in file order. A missing or unreadable file,
     * or a true waitIfPaused, gives an empty list rather than null.
     */
    protected List<String> readCacheLines() {
        Task task = Task.currentTask();
        synchronized (lock) {
            BufferedReader reader = null;
            try {
                List<String> ret = new ArrayList<>();
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(getCachePath())));
                while (true) {
                    String line = reader.readLine();
                    if (line == null)
                        break;
                    if (task != null) {
                        if (task.waitIfPaused())
                            return new ArrayList<String>();
                    }
                    if (line.length() > 0)
                        ret.add(line);
                }
                return ret;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            // Reached only after an IOException, for example when the cache file does not exist.
            return new ArrayList<String>();
        }
    }


    protected abstract String getCategory();

    protected abstract String getCachePath();

    protected abstract boolean shouldNotifyUi();

    protected abstract void setRefreshing(boolean refreshing);

    /**
     * The write runs on a plain thread so that listFiles does not wait for it. The thread reads
     * the same list object later, so changes made to it after this call may appear in what is
     * written.
     */
    protected void saveCacheAsync(final List<FileEntry2> files) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                saveCacheFiles(files);
            }
        }).start();
    }

    /**
     * Writes one path per entry, in list order, and sameFiles later compares in that same order.
     */
    protected void saveCacheFiles(List<FileEntry2> files) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            lines.add(files.get(i).getPath());
        }

        writeCacheLines(lines);
    }

    /**
     * Creates missing parent directories, then replaces the cache file's contents because the
     * stream is opened without append.
     */
    protected void writeCacheLines(List<String> lines) {
        synchronized (lock) {
            PrintWriter writer = null;
            try {
                File parent = new File(getCachePath()).getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                writer = new PrintWriter(
                        new OutputStreamWriter(new FileOutputStream(getCachePath())));
                for (int i = 0; i < lines.size(); i++) {
                    writer.println(lines.get(i));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (writer != null)
                    writer.close();
            }
        }
    }


    /**
     * Sorting places a path before longer paths that begin with it, for example /storage before
     * /storage/emulated. The nesting check therefore only needs to look at earlier roots. A root
     * for which isPathUnder is true against an earlier root is not searched, so its files are not
     * listed twice.
     */
    private List<FileEntry2> searchAllCategories() throws FileSystemException {
        List<String> roots = new ArrayList<>();
        roots.addAll(PathUtils.getStorageRoots());
        Collections.sort(roots);
        List<FileEntry2> ret = new ArrayList<>();

        for (int i = 0; i < roots.size(); i++) {
            boolean contains = false;
            for (int j = 0; j < i; j++) {
                if (PathUtils.isPathUnder(roots.get(j), roots.get(i))) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                List<FileEntry2> files = searchPath(roots.get(i));
                ret.addAll(files);
            }
        }

        return ret;
    }

    private List<FileEntry2> searchPath(String path) throws FileSystemException {
        String category = getCategory();
        // For example, path /sdcard with category images gives
        // "searchPath=/sdcard&&category=images&&recursion=true".
        String expr = "searchPath=" + path + "&&category=" + category + "&&recursion=true" ;
        return FileSystem.getInstance().search(path, expr);
    }

    /**
     * These stream and lookup operations are not served here: each returns a fixed null, true or
     * false.
     */
    @Override
    public OutputStream openOutputWithMap(String path, TypedMap params) {
        return null;
    }

    @Override
    public boolean canRead(String path) {
        return true;
    }

    @Override
    public InputStream openInput(String path) {
        return null;
    }

    @Override
    public OutputStream openOutputAppend(String path, boolean append) {
        return null;
    }

    @Override
    public boolean exists2(String path) {
        return false;
    }

    @Override
    public FileEntry2 getFile(String path) {
        return null;
    }

    /**
     * Runs a full search off the UI thread and refreshes the tabs only when the new result differs
     * from what was served from the cache.
     */
    class RefreshTask extends AsyncTask<String, Void, List<FileEntry2>> {

        private List<FileEntry2> cachedFiles;
        private ActivityTabs view;

        public RefreshTask(ActivityTabs view, List<FileEntry2> cachedFiles) {
            this.view = view;
            this.cachedFiles = cachedFiles;
        }

        @Override
        protected List<FileEntry2> doInBackground(String... params) {
            return loadFiles(params);
        }

        @Override
        protected void onPostExecute(List<FileEntry2> files) {
            showResult(files);
        }

        /**
         * Returns null when the new search matches the cached list, so showResult does nothing. It
         * also returns null when the search throws, because files is never assigned. Only a
         * changed result is saved and returned.
         */
        protected List<FileEntry2> loadFiles(String... params) {
            List<FileEntry2> files = null;
            try {
                files = searchAllCategories();
                if (sameFiles(cachedFiles, files))
                    return null;
                saveCacheFiles(files);
            } catch (FileSystemException e1) {
                e1.printStackTrace();
            }

            return files;
        }

        protected void showResult(List<FileEntry2> files) {
            if (files == null) {
                return;
            }

            if (view != null) {
                view.refresh(true);
            }
        }

        /**
         * The comparison is order-sensitive: the same paths in a different order count as
         * different. Lists of unequal size are rejected before any paths are compared.
         */
        private boolean sameFiles(List<FileEntry2> files1, List<FileEntry2> files2) {
            if (files1.size() != files2.size()) return false;
            for (int i = 0; i < files1.size(); i++) {
                if (!files1.get(i).getPath().equals(files2.get(i).getPath()))
                    return false;
            }
            return true;
        }
    }
}
