/*
 * Moves or copies one FileEntry2 into destDir under fileName through ActionLogUtil.transfer,
 * reporting progress as a single item. After a successful transfer, doWork's finally block records
 * the move and, for a directory source, walks the new target tree to gather file paths before any
 * media-store cleanup. popTask does that cleanup, but only once listing has happened: it either
 * updates renamed rows or deletes the collected rows and scans the old source. onFinished may call
 * popTask again for directories and refreshes the explorer on success.
 */
package app.ui;

import android.app.Activity;

import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.android.pop.utils.DialogUtils2;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.media.MediaStoreHelper;
import com.velvatra.fs.impl.media.MediaStoreInsertException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileTransferTask2 extends Task {
    private Activity activity;

    private FileEntry2 fileSystem = null;
    private List<String> dirPaths = null;
    private List<String> linkPaths = null;
    private List<String> otherPaths = null;
    /**
     * These lists stay null unless a directory source is listed in doWork, so popTask relies on
     * the listed flag before reading filePaths.
     */
    private List<String> filePaths = null;

    private String destDir;
    private String fileName;
    private String sourcePath = null;
    private String targetPath = null;
    /**
     * Starts at 1 and is OR-ed with each collected file's media type; a type of 4 would give 1 | 4
     * = 5.
     */
    private int scanFlags = 1;

    private boolean listed = false;

    public FileTransferTask2(Activity activity, FileEntry2 fileSystem, String fileName, String destDir) {
        this.activity = activity;
        this.fileSystem = fileSystem;
        this.destDir = destDir;
        this.fileName = fileName;

        progress.totalBytes = fileSystem.getSize();

        progress.finishing = false;
        progress.silent = false;
        progress.paused = false;
        progress.cancelled = false;
    }

    @Override
    public boolean doWork() {
        boolean result = false;
        try {
            if (fileSystem != null) {
                progress.totalCount = 1;
                progress.totalItems = 1;
                notifyProgress(progress);
                // A pause that ends the task returns before begin(), yet the finally block still
                // calls setBusy(true).
                if (waitIfPaused()) return false;
                ScanEventSink.get().begin();
                sourcePath = fileSystem.getPath();
                progress.totalBytes = fileSystem.getSize();
                notifyProgress(progress);
                result = (ActionLogUtil.transfer(activity, fileSystem, fileName, destDir, false, false));
                // On a failed transfer, finally still runs but skips all path and media work
                // because result is false.
                if (!result) return (result);
                progress.doneCount = 1;
                progress.doneItems = 1;
                notifyProgress(progress);
                setResult(0, null);
            } else {
                return (false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // result keeps whatever the transfer returned, so an exception thrown after a
            // successful transfer still takes the media path below and returns true.
            setResult(10000, new TaskResult.ErrorInfo(e.toString(), e));
        } finally {
            // Runs on every exit, including the early returns above.
            ScanEventSink.get().setBusy(true);
            if (result) {
                // The target is built in the destination folder under the new name, so for "/c/d"
                // and "x" it is "/c/d/x".
                targetPath = destDir + "/" + fileName;
                ScanEventSink.get().recordMove(fileSystem.getPath(), targetPath);

                // A single-file source leaves listed false, which makes popTask do nothing.
                if (PathUtils.isDirectory(sourcePath)) {
                    dirPaths = new ArrayList<String>();
                    linkPaths = new ArrayList<String>();
                    otherPaths = new ArrayList<String>();
                    filePaths = new ArrayList<String>();
                    collectFiles(new File(targetPath), dirPaths, linkPaths, otherPaths, filePaths);

                    listed = true;

                    if (isMove()) popTask();
                }

                // External or secondary sources are queued by path; all others are queued as the
                // entry with the gathered scanFlags.
                if (PathUtils.isExternal(fileSystem.getPath()) || PathUtils.isSecondary(fileSystem.getPath())) {
                    DownloadNotifier.getInstance().enqueuePaths(fileSystem.getPath(), fileSystem.getPath(), fileName);
                } else {
                    DownloadNotifier.getInstance().enqueue(fileSystem, targetPath, scanFlags);
                }
            }
        }
        return (result);
    }

    @Override
    protected void onFinished() {
        super.onFinished();

        if (fileSystem.isDirectory()) popTask();

        int status = getResult().status;
        // doWork sets status 0 on success; status 4 also triggers a refresh.
        if (status == 0 || 4 == status) {
            FileExplorerActivity.refresh(true);
        }
    }

    protected void popTask() {
        if (!listed) return;

        boolean isIgnored = PathUtils.isIgnored(fileSystem.getParentPath());
        if (isIgnored) return;

        boolean isMove = isMove();
        boolean isFolder = fileSystem.isDirectory();

        // The trailing slash lets a folder match targetPath plus "/": source "/a/b" becomes
        // "/a/b/" and matches target "/A/b" because equalsIgnoreCase ignores case.
        if (isFolder && !sourcePath.endsWith("/")) sourcePath += "/";

        try {
            if (sourcePath != null && isMove && sourcePath.equalsIgnoreCase(isFolder ? targetPath + "/" : targetPath)) {
                MediaStoreHelper.updateRenamed(sourcePath, targetPath);
            } else {
                // An empty folder has its directory row removed; otherwise the collected file rows
                // are deleted.
                if (fileSystem.isDirectory() && filePaths.size() == 0) {
                    MediaStoreHelper.removeDirectory(targetPath);
                } else {
                    MediaStoreHelper.deleteEntries(filePaths, null);
                }

                // The transfer renames the source away, so its old rows go for a move and a rename.
                if (sourcePath != null) {
                    MediaStoreHelper.scanRemoved(sourcePath);
                }
            }
        } catch (MediaStoreInsertException e) {
            // A media-store failure only shows an error dialog; the task's result is left
            // unchanged.
            e.printStackTrace();
            DialogUtils2.showError();
        }
    }

    /**
     * Recurses depth-first and adds only non-directory entries to filePaths; a folder whose
     * listFiles returns null is skipped.
     */
    private void collectFiles(File dirOrFile, List<String> dirPaths, List<String> linkPaths,
                              List<String> otherPaths, List<String> filePaths) {

        if (dirOrFile.isDirectory()) {
            File[] childFiles = dirOrFile.listFiles();
            if (childFiles != null) {
                for (File childFile : childFiles) {
                    collectFiles(childFile, dirPaths, linkPaths, otherPaths, filePaths);
                }
            }
        } else {
            scanFlags |= MediaTypeUtils.getMediaType(dirOrFile.getAbsolutePath());
            filePaths.add(dirOrFile.getAbsolutePath());
        }
    }

    /** A move when the target folder is not the one the file is in. */
    private boolean isMove() {
        // Both sides are normalized first, so the paths must then match exactly as strings.
        return !PathUtils.normalizePath(destDir).equals(PathUtils.normalizePath(fileSystem.getParentPath()));
    }
}
