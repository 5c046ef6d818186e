/*
 * Copies a list of sources into a single target folder as a Task and reports progress as it goes.
 * doWork picks one of two routes. If the target or any source is a network place,
 * copyThroughFileSystem streams everything through the FileSystem's paths. Otherwise every local
 * source is first checked and counted, then copied recursively with java.io.File: an existing
 * target file goes through decide, and copyFile either hands large fresh files to MultiThreadCopy
 * or streams from an offset so that a partly copied file is resumed. Every folder and file created
 * locally is passed to the media store at the end, and subclasses change what transfer does with
 * each item.
 */
package app.ui;

import com.velvatra.android.pop.multicopy.MultiThreadCopy;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.impl.local.LocalFileEntry;
import com.velvatra.fs.impl.media.MediaStoreHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Copies files and folders into a target folder. An existing target file is decided through the
 * DecisionListener (ResultHook groups: 1 overwrite, 2 skip, 3 stop, 4 resume, 5 keep both);
 * without a listener it is overwritten. A file copied onto itself is kept as a numbered copy.
 */
public class CopyTask extends Task {

    /**
     * 64 KiB are read and written per step.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    protected final FileSystem fileSystem;
    protected final FileEntry2 target;
    /**
     * One per source, with the target folder plus the source's name, built once in the
     * constructor.
     */
    private final ArrayList<CopyItem> copyItems = new ArrayList<CopyItem>();
    /**
     * Folders and files made by the local route, given to MediaStoreHelper.insertFiles at the end.
     */
    private final List<String> createdPaths = new ArrayList<String>();
    /** Source files left where they were by a skip decision. */
    protected final Set<String> skippedPaths = new HashSet<String>();
    private boolean overwrite = true;
    private boolean retry = false;
    /**
     * Set once before the local copy loop, while speedBytes sums streamed bytes across all files,
     * so speed is an average over the whole task; for example, 10,000,000 bytes in 4000 ms gives
     * 2,500,000 bytes per second.
     */
    private long speedStart;
    private long speedBytes;

    public CopyTask(FileSystem fileSystem, List<FileEntry2> sources, FileEntry2 target) {
        this.fileSystem = fileSystem;
        this.target = target;
        String targetPath = target.getPath();
        // Makes sure exactly one slash joins the folder and a name: "/a/b" with "c.txt" becomes
        // "/a/b/c.txt".
        if (!targetPath.endsWith("/")) {
            targetPath += "/";
        }
        for (FileEntry2 source : sources) {
            copyItems.add(new CopyItem(source, targetPath + source.getName(), source.getSize()));
        }
        restartable = true;
        putExtra("target", target.getPath());
        // With no sources, no title extra is set.
        if (!sources.isEmpty()) {
            putExtra("title", sources.get(0).getName());
        }
    }

    /**
     * The entries given to copy.
     */
    public List<FileEntry2> getFileEntries() {
        List<FileEntry2> entries = new ArrayList<FileEntry2>();
        for (CopyItem item : copyItems) {
            entries.add(item.source);
        }
        return entries;
    }

    public ArrayList<CopyItem> getCopyItems() {
        return copyItems;
    }

    /**
     * The target path a source path is copied to, or null for a path not in this task.
     */
    public String resolvePath(String sourcePath) {
        for (CopyItem item : copyItems) {
            String path = item.source.getPath();
            if (sourcePath.equals(path)) {
                return item.targetPath;
            }
            // The added slash keeps "/x/ab" from matching an item "/x/a"; with item "/x/a" going
            // to "/y/a", the path "/x/a/b/c" resolves to "/y/a/b/c".
            if (sourcePath.startsWith(path + "/")) {
                return item.targetPath + sourcePath.substring(path.length());
            }
        }
        return null;
    }

    /**
     * "Apply to all" is offered when more than one file may clash.
     */
    public boolean canApplyToAll() {
        // A single folder counts here, because files inside it may clash.
        return copyItems.size() > 1 || (copyItems.size() == 1 && copyItems.get(0).source.isDirectory());
    }

    public boolean keepsNotification() {
        return false;
    }

    /**
     * False skips existing targets without asking.
     */
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /**
     * A retried run resumes partly copied files and skips complete ones without asking.
     */
    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    public boolean doWork() {
        // The server route sets its own totals and skips the local checks.
        if (isServerCopy()) {
            return copyThroughFileSystem();
        }
        // Reset so that a rerun of this restartable task does not add to the last run's totals.
        progress.totalCount = 0;
        progress.totalBytes = 0;
        progress.doneCount = 0;
        progress.doneBytes = 0;
        for (CopyItem item : copyItems) {
            File source = new File(item.source.getPath());
            // All items are checked before anything is written, so one bad item stops the task
            // with nothing copied.
            if (!source.exists()) {
                setResult(10000, new TaskResult.ErrorInfo("No such file: " + item.source.getPath(), (Object) null));
                return false;
            }
            // Slashes on both sides make the test whole-segment: "/a/b" into "/a/b/c/b" fails,
            // while "/a/b" into "/a/bc/b" is allowed.
            if (source.isDirectory() && (item.targetPath + "/").startsWith(source.getPath() + "/")) {
                setResult(10000, new TaskResult.ErrorInfo("Cannot copy a folder into itself: " + source.getPath(), (Object) null));
                return false;
            }
            countFiles(source);
        }
        notifyProgress(progress);
        speedStart = System.currentTimeMillis();
        for (CopyItem item : copyItems) {
            // A true result from waitIfPaused ends the task here and everywhere else it is called.
            if (waitIfPaused()) {
                return false;
            }
            if (!transfer(new File(item.source.getPath()), new File(item.targetPath))) {
                return false;
            }
        }
        try {
            // A media store failure is only printed; the copy still counts as done.
            MediaStoreHelper.insertFiles(createdPaths, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Moves one source to its target: here by copying. False stops the task.
     */
    protected boolean transfer(File source, File target) {
        // SKIPPED still lets the task go on; only STOPPED ends it.
        return copy(source, target) != Outcome.STOPPED;
    }

    protected enum Outcome { DONE, SKIPPED, STOPPED }

    /**
     * Copies a file or a folder tree. SKIPPED when anything in it was left out.
     */
    protected Outcome copy(File source, File target) {
        if (waitIfPaused()) {
            return Outcome.STOPPED;
        }
        if (source.isDirectory()) {
            // An existing target folder is merged into rather than replaced.
            if (!target.isDirectory() && !target.mkdirs()) {
                setResult(10000, new TaskResult.ErrorInfo("Cannot create folder " + target.getPath(), (Object) null));
                return Outcome.STOPPED;
            }
            createdPaths.add(target.getPath());
            File[] children = source.listFiles();
            Outcome outcome = Outcome.DONE;
            // A folder that cannot be listed is treated as empty and gives DONE.
            if (children != null) {
                for (File child : children) {
                    Outcome childOutcome = copy(child, new File(target, child.getName()));
                    if (childOutcome == Outcome.STOPPED) {
                        return Outcome.STOPPED;
                    }
                    // A skip anywhere in the tree is passed up, so callers learn that the tree was
                    // not copied whole.
                    if (childOutcome == Outcome.SKIPPED) {
                        outcome = Outcome.SKIPPED;
                    }
                }
            }
            return outcome;
        }
        long offset = 0;
        if (target.exists()) {
            // A file copied onto itself always becomes a numbered copy, without asking.
            if (target.getAbsolutePath().equals(source.getAbsolutePath())) {
                target = numberedCopy(target);
            } else {
                int group = decide(source, target);
                // A skipped file is counted as done with its full length, so progress still
                // reaches its total.
                if (group == 2) {
                    skippedPaths.add(source.getPath());
                    progress.doneCount++;
                    progress.doneBytes += source.length();
                    notifyProgress(progress);
                    return Outcome.SKIPPED;
                } else if (group == 3) {
                    // cancel, then STOPPED, ends the whole task rather than just this file.
                    cancel();
                    return Outcome.STOPPED;
                } else if (group == 4) {
                    // Resume offset, capped at the source length: with a 100-byte source and a
                    // 40-byte target, copying starts at byte 40.
                    offset = Math.min(target.length(), source.length());
                } else if (group == 5) {
                    // Any other group, 1 included, copies from byte 0 onto the existing target.
                    target = numberedCopy(target);
                }
            }
        }
        return copyFile(source, target, offset) ? Outcome.DONE : Outcome.STOPPED;
    }

    /**
     * Asks what to do with an existing target file; returns the ResultHook group.
     */
    private int decide(File source, File target) {
        // Order of precedence: retry, then the overwrite flag, then the listener, then overwrite
        // by default.
        if (retry) {
            // With a 100-byte source, a target of 100 bytes is skipped (2) and one of 40 bytes is
            // resumed (4).
            return target.length() >= source.length() ? 2 : 4;
        }
        if (!overwrite) {
            return 2;
        }
        if (getDecisionListener() == null) {
            return 1;
        }
        DecisionListener.ResultHook hook = requestDecision(DecisionListener.ResultHook.class,
                target.getPath(), false, new LocalFileEntry(source), new LocalFileEntry(target));
        // A pause or cancel while the question is open turns into a stop.
        if (waitIfPaused()) {
            return 3;
        }
        return hook.group;
    }

    private boolean copyFile(File source, File target, long offset) {
        progress.currentName = source.getName();
        progress.currentPath = source.getPath();
        // The resumed bytes count as done up front, so progress still ends at the total.
        progress.doneBytes += offset;
        InputStream in = null;
        OutputStream out = null;
        boolean complete = false;
        boolean multiThread = false;
        boolean failed = false;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            // Only fresh copies go multithreaded; a resume always streams.
            if (offset == 0 && fileSystem.isMultithreadCopyEnabled()
                    && source.length() >= MultiThreadCopy.MIN_SIZE) {
                multiThread = true;
                complete = MultiThreadCopy.copy(this, source.getPath(), target.getPath(), source.length());
                if (!complete) {
                    return false;
                }
                // Added in one step after the copy, and not to speedBytes, so the speed shows
                // streamed files only.
                progress.doneBytes += source.length();
            } else {
                in = fileSystem.openInputStream(source.getPath(), offset);
                out = fileSystem.openOutputStream(target.getPath(), offset, false);
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked for every buffer, so a stop takes effect within one 64 KiB chunk.
                    if (waitIfPaused()) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    progress.doneBytes += n;
                    speedBytes += n;
                    long elapsed = System.currentTimeMillis() - speedStart;
                    if (elapsed > 0) {
                        progress.speed = speedBytes * 1000 / elapsed;
                    }
                    notifyProgress(progress);
                }
                complete = true;
            }
        } catch (IOException e) {
            failed = true;
            setResult(10000, new TaskResult.ErrorInfo(e.toString(), e));
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            // failed is set only by an IOException; an early return after a pause leaves it false.
            if (!complete && (multiThread || !failed)) {
                // A cancelled or multithreaded copy leaves no half file behind; a streamed one that
                // failed keeps its copied bytes so a retry resumes it.
                target.delete();
            }
        }
        target.setLastModified(source.lastModified());
        createdPaths.add(target.getPath());
        progress.doneCount++;
        notifyProgress(progress);
        return true;
    }

    /**
     * "name (1).ext", "name (2).ext", ... beside the given file, the first that is free.
     */
    static File numberedCopy(File file) {
        // "photo.jpg" gives "photo (1).jpg", then "photo (2).jpg" if that is taken; since the dot
        // must come after the first character, ".nomedia" gives ".nomedia (1)", and "a.tar.gz"
        // gives "a.tar (1).gz".
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File candidate;
        int i = 1;
        do {
            candidate = new File(file.getParentFile(), base + " (" + i + ")" + ext);
            i++;
        } while (candidate.exists());
        return candidate;
    }

    /**
     * Only files add to the totals; folders, and folders that cannot be listed, add nothing.
     */
    private void countFiles(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    countFiles(child);
                }
            }
        } else {
            progress.totalCount++;
            progress.totalBytes += file.length();
        }
    }

    /**
     * Errors from closing are ignored.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    // A copy to or from a server (SMB, FTP) goes by the file system's paths: folders are listed
    // and made there, files streamed, a file already at the target replaced. A move then deletes
    // each source once it is copied.

    private boolean isServerCopy() {
        // One network place on either side sends the whole task down the server route.
        boolean server = FileSystem.isNetPlace(target.getPath());
        for (CopyItem item : copyItems) {
            server |= FileSystem.isNetPlace(item.source.getPath());
        }
        return server;
    }

    private boolean copyThroughFileSystem() {
        // Counts top-level items rather than files, and totalBytes is not set on this route.
        progress.totalCount = copyItems.size();
        progress.doneCount = 0;
        notifyProgress(progress);
        for (CopyItem item : copyItems) {
            if (waitIfPaused()) {
                return false;
            }
            try {
                copyPath(item.source, item.targetPath);
            } catch (Exception e) {
                setResult(10000, new TaskResult.ErrorInfo(e.toString(), e));
                return false;
            }
            String source = item.source.getPath();
            // A move deletes a source only after its copy has finished: network sources through
            // the file system, local ones recursively.
            if (this instanceof MoveTask && !(FileSystem.isNetPlace(source) ? fileSystem.delete(source)
                    : deleteLocal(new File(source)))) {
                setResult(10000, new TaskResult.ErrorInfo("Cannot delete " + source, (Object) null));
                return false;
            }
            progress.doneCount++;
            notifyProgress(progress);
        }
        return true;
    }

    private void copyPath(FileEntry2 source, String targetPath) throws Exception {
        if (source.isDirectory()) {
            // Thrown so that copyThroughFileSystem turns it into an error result.
            if (!fileSystem.mkdirs(targetPath)) {
                throw new IOException("Cannot create folder " + targetPath);
            }
            String folder = targetPath.endsWith("/") ? targetPath : targetPath + "/";
            for (FileEntry2 child : fileSystem.listFiles(source, true, com.velvatra.fs.FileFilter.ALL)) {
                if (waitIfPaused()) {
                    // A stop inside a tree leaves as an IOException, reported like any other
                    // failure.
                    throw new IOException("Stopped");
                }
                copyPath(child, folder + child.getName());
            }
            return;
        }
        progress.currentName = source.getName();
        InputStream in = fileSystem.openInputStream(source.getPath(), 0);
        try {
            OutputStream out = fileSystem.openOutputStream(targetPath, 0, false);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    progress.doneBytes += n;
                }
            } finally {
                // Not closed quietly, so a failure when closing the target is reported as an
                // error.
                out.close();
            }
        } finally {
            closeQuietly(in);
        }
        notifyProgress(progress);
    }

    /**
     * Children go first because a folder must be empty before it can be deleted; only the top
     * result is returned, and a child that stays behind makes it false.
     */
    private static boolean deleteLocal(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteLocal(child);
            }
        }
        return file.delete();
    }
}
