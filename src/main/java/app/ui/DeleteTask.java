/*
 * Deletes a copied list of entries one at a time and reports progress after each. Server paths go
 * straight to FileSystem.delete. Local entries are either removed recursively or, with the bin on,
 * renamed into RECYCLE_DIR, with the original path stored in origins() under the bin name. A
 * failed recycle falls to deleteForGood, which may ask the listener first. After each local
 * removal the media store is told, and the first failure ends the task with error 10000.
 */
package app.ui;

import com.velvatra.android.pop.StoragePaths;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.impl.local.LocalFileEntry;
import com.velvatra.fs.impl.media.MediaStoreHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deletes files and folders, or with the recycle bin on moves them into it. An entry that can't be
 * recycled is decided through the DecisionListener (FileDecision groups: 2 delete it for good,
 * 3 stop); without a listener it is deleted for good.
 */
public class DeleteTask extends Task {

    /** Where recycled entries go, each under "<time>_<name>". */
    public static final String RECYCLE_DIR = StoragePaths.baseDir + "/recycle";

    protected final FileSystem fileSystem;
    private final List<FileEntry2> files;
    private final boolean useRecycleBin;
    private final List<String> recycledPaths = new ArrayList<String>();

    public DeleteTask(FileSystem fileSystem, List<FileEntry2> files, boolean silent, boolean useRecycleBin) {
        this.fileSystem = fileSystem;
        // Copied so later changes to the caller's list do not change what gets deleted.
        this.files = new ArrayList<FileEntry2>(files);
        this.silent = silent;
        this.useRecycleBin = useRecycleBin;
        // The first entry names the task. With an empty list, title and target stay unset and
        // doWork returns true at once.
        if (!files.isEmpty()) {
            putExtra("title", files.get(0).getName());
            putExtra("target", files.get(0).getPath());
        }
    }

    /**
     * Where each recycled entry went, in the order they were deleted.
     */
    public List<String> getRecycledPaths() {
        return recycledPaths;
    }

    @Override
    public boolean doWork() {
        progress.totalCount = files.size();
        // Progress counts entries, not bytes.
        progress.totalBytes = 0;
        progress.doneCount = 0;
        notifyProgress(progress);
        for (FileEntry2 entry : files) {
            // A true result ends the task before this entry is touched; entries handled earlier
            // stay deleted.
            if (waitIfPaused()) {
                return false;
            }
            if (FileSystem.isNetPlace(entry.getPath())) {
                // a file on a server is deleted there, for good
                if (!FileSystem.getInstance().delete(entry.getPath())) {
                    setResult(10000, new TaskResult.ErrorInfo("Cannot delete " + entry.getPath(), (Object) null));
                    return false;
                }
                progress.doneCount++;
                notifyProgress(progress);
                continue;
            }
            File file = new File(entry.getPath());
            progress.currentName = file.getName();
            // A missing local entry fails the whole task instead of being skipped.
            if (!file.exists()) {
                setResult(10000, new TaskResult.ErrorInfo("No such file: " + file.getPath(), (Object) null));
                return false;
            }
            // Read before removal, because once the entry is gone isDirectory would be false.
            boolean folder = file.isDirectory();
            // With the bin on, recycle is tried first and deleteForGood handles its failure. With
            // the bin off, deleteTree runs directly.
            if (!useRecycleBin || !recycle(file)) {
                if (useRecycleBin && !deleteForGood(file)) {
                    return false;
                }
                if (!useRecycleBin && !deleteTree(file)) {
                    setResult(10000, new TaskResult.ErrorInfo("Cannot delete " + file.getPath(), (Object) null));
                    return false;
                }
            }
            // Media store errors are printed and ignored; the entry still counts as done.
            try {
                if (folder) {
                    MediaStoreHelper.removeDirectory(file.getPath());
                } else {
                    MediaStoreHelper.removeFiles(Collections.singletonList(file.getPath()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            progress.doneCount++;
            notifyProgress(progress);
        }
        return true;
    }

    private boolean recycle(File file) {
        File bin = new File(RECYCLE_DIR);
        // Without a usable bin folder recycle fails, and the entry falls to deleteForGood.
        if (!bin.isDirectory() && !bin.mkdirs()) {
            return false;
        }
        // The stamp is bumped until the name is neither on disk nor recorded in origins. For
        // example, if 1000_a.txt is taken, 1001_a.txt is tried next.
        long stamp = System.currentTimeMillis();
        File target = new File(bin, stamp + "_" + file.getName());
        while (target.exists() || origins().contains(target.getName())) {
            stamp++;
            target = new File(bin, stamp + "_" + file.getName());
        }
        // When renameTo fails nothing is recorded, and false sends the entry to deleteForGood.
        if (file.renameTo(target)) {
            recycledPaths.add(target.getPath());
            // The origin is saved only after the move succeeds, keyed by the bin name chosen
            // above.
            origins().edit().putString(target.getName(), file.getPath()).apply();
            return true;
        }
        return false;
    }

    /** Where each recycled entry came from, by its name in the bin, for the restore to put it back. */
    public static android.content.SharedPreferences origins() {
        return com.velvatra.android.pop.FexApplication.getInstance().getSharedPreferences("recycle_bin", 0);
    }

    /**
     * Asks whether an entry that could not be recycled goes for good.
     */
    private boolean deleteForGood(File file) {
        // Without a listener the entry is deleted for good and no question is asked.
        if (getDecisionListener() != null) {
            DecisionListener.FileDecision decision = requestDecision(DecisionListener.FileDecision.class,
                    new LocalFileEntry(file));
            // Any answer other than group 2, or a true wait result, cancels the whole task and not
            // just this entry.
            if (waitIfPaused() || decision.group != 2) {
                cancel();
                return false;
            }
        }
        if (!deleteTree(file)) {
            setResult(10000, new TaskResult.ErrorInfo("Cannot delete " + file.getPath(), (Object) null));
            return false;
        }
        return true;
    }

    private static boolean deleteTree(File file) {
        // Children go first because a folder must be empty to delete. Their failures are ignored,
        // and only the top delete decides the result.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }
}
