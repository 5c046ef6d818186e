/*
 * Keeps the external MediaStore files table in step with file changes. Additions and refreshes go
 * through MediaScannerConnection.scanFile, which runs asynchronously and reports to an optional
 * listener. Removals are resolver deletes matched on the DATA column. A rename updates a file's
 * row in place but rescans a whole folder tree. Each public method wraps failures in
 * MediaStoreInsertException, and all reach the system through FexApplication's context.
 */
package com.velvatra.fs.impl.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.velvatra.android.pop.FexApplication;

import app.ui.FileIndexDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the MediaStore in step with file operations: new and changed files are handed to the
 * media scanner, removed and renamed ones are updated in the files table.
 */
public class MediaStoreHelper {

    private static final String DATA = MediaStore.MediaColumns.DATA;

    static Uri filesUri() {
        return MediaStore.Files.getContentUri("external");
    }

    private static ContentResolver resolver() {
        return FexApplication.getContext().getContentResolver();
    }

    /**
     * Hands the paths to the media scanner, which adds them to the MediaStore.
     */
    public static void insertFiles(List<String> paths, MediaScannerConnection.OnScanCompletedListener listener)
            throws MediaStoreInsertException {
        // A null or empty list returns at once, so the listener is not called in that case.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        Context context = FexApplication.getContext();
        try {
            // Null mime types leave each type for the scanner to infer; the call returns before
            // scanning finishes.
            MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, listener);
        } catch (Exception e) {
            throw new MediaStoreInsertException(e);
        }
    }

    public static void refreshMediaPaths(List<String> paths, MediaScannerConnection.OnScanCompletedListener listener)
            throws MediaStoreInsertException {
        insertFiles(paths, listener);
    }

    public static void scanAdded(String path) throws MediaStoreInsertException {
        insertFiles(Collections.singletonList(path), null);
    }

    /**
     * Drops the rows of the path and of everything below it.
     */
    public static void scanRemoved(String path) throws MediaStoreInsertException {
        removeDirectory(path);
    }

    public static void removeFiles(List<String> paths) throws MediaStoreInsertException {
        if (paths == null) {
            return;
        }
        try {
            for (String path : paths) {
                // One delete per path, on an exact DATA match; a failure partway leaves the
                // earlier paths already removed.
                resolver().delete(filesUri(), DATA + "=?", new String[]{path});
            }
        } catch (Exception e) {
            throw new MediaStoreInsertException(e);
        }
    }

    public static void removeMediaPaths(List<String> paths) throws MediaStoreInsertException {
        removeFiles(paths);
    }

    public static void deleteEntries(List<String> paths, MediaScannerConnection.OnScanCompletedListener listener)
            throws MediaStoreInsertException {
        removeFiles(paths);
    }

    public static void removeDirectory(String path) throws MediaStoreInsertException {
        try {
            // The trailing slash is stripped so that "/sdcard/Pics/" matches the folder's own row
            // "/sdcard/Pics" and its children under "/sdcard/Pics/".
            String dir = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            // ESCAPE '\\' makes backslashes in the escaped prefix mark literal characters, so only
            // paths below the folder match: for "/a/b" the row "/a/b/c" goes but "/a/bc" stays.
            resolver().delete(filesUri(), DATA + "=? OR " + DATA + " LIKE ? ESCAPE '\\'",
                    new String[]{dir, FileIndexDatabase.escapeLike(dir) + "/%"});
        } catch (Exception e) {
            throw new MediaStoreInsertException(e);
        }
    }

    public static void removeDirectories(List<String> paths) throws MediaStoreInsertException {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            removeDirectory(path);
        }
    }

    /**
     * Moves the row of a renamed file, or the rows below a renamed folder, to the new path.
     */
    public static void updateRenamed(String sourcePath, String targetPath) throws MediaStoreInsertException {
        try {
            // The target is checked on disk, so this must run after the rename has happened.
            if (new File(targetPath).isDirectory()) {
                // For a folder, the old rows under the source are dropped and every path of the
                // new tree, the folder itself included, is handed to the scanner.
                removeDirectory(sourcePath);
                List<String> paths = new ArrayList<>();
                collectPaths(new File(targetPath), paths);
                insertFiles(paths, null);
                return;
            }
            ContentValues values = new ContentValues();
            values.put(DATA, targetPath);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(targetPath).getName());
            int rows = resolver().update(filesUri(), values, DATA + "=?", new String[]{sourcePath});
            // Zero rows means the source had no row to move, so the target is scanned as a new
            // file.
            if (rows == 0) {
                scanAdded(targetPath);
            }
        } catch (MediaStoreInsertException e) {
            // Rethrown as is so it is not wrapped twice.
            throw e;
        } catch (Exception e) {
            throw new MediaStoreInsertException(e);
        }
    }

    /**
     * Depth-first, each parent before its children; listFiles gives null for a plain file or an
     * unreadable folder, which ends that branch.
     */
    private static void collectPaths(File file, List<String> out) {
        out.add(file.getPath());
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collectPaths(child, out);
            }
        }
    }
}
