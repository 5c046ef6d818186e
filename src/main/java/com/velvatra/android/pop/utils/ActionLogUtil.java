package com.velvatra.android.pop.utils;

import android.app.Activity;
import android.media.MediaScannerConnection;

import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

import app.ui.CopyTask;
import app.ui.MoveTask;
import app.ui.TaskStatusListener;

/**
 * The file operations the screens start (paste, copy, rename), and the log of what they did.
 */
public class ActionLogUtil {

    /** Told the files the user confirmed the operation for. */
    public interface ActionCallback {
        void onConfirm(List<FileEntry2> files);
    }

    /** Copies (or moves) the files into the target folder, on the task thread. */
    public static CopyTask pasteFiles(Activity activity, List<FileEntry2> files, FileEntry2 target, boolean silent,
            boolean isMove) {
        FileSystem fs = FileSystem.getInstance(activity);
        CopyTask task = isMove ? new MoveTask(fs, files, target) : new CopyTask(fs, files, target);
        task.setSilent(silent);
        task.start();
        return task;
    }

    public static CopyTask paste(Activity activity, List<FileEntry2> files, FileEntry2 target, boolean isMove) {
        return pasteFiles(activity, files, target, false, isMove);
    }

    /**
     * Copies the files (or moves them, when copy is false) into the target folder; retry lets a
     * failed item be tried again, and the listener hears the task's status.
     */
    public static CopyTask copyFiles(Activity activity, List<FileEntry2> files, FileEntry2 target, boolean copy,
            boolean retry, TaskStatusListener listener, boolean async) {
        FileSystem fs = FileSystem.getInstance(activity);
        CopyTask task = copy ? new CopyTask(fs, files, target) : new MoveTask(fs, files, target);
        task.setRetry(retry);
        if (listener != null) {
            task.addStatusListener(listener);
        }
        task.startTask(async);
        return task;
    }

    /**
     * Renames a local file to newName, in targetDir or, when that is null, where it is. An
     * existing file of that name is replaced only when overwrite is set; scanMedia tells the
     * media library of both paths.
     */
    public static boolean renameFile(Activity activity, FileEntry2 item, String newName, String targetDir,
            boolean overwrite, boolean scanMedia) {
        if (item == null || newName == null || newName.length() == 0 || newName.contains("/")) {
            return false;
        }
        File source = new File(item.getAbsolutePath());
        File dir = targetDir != null ? new File(targetDir) : source.getParentFile();
        File target = new File(dir, newName);
        if (target.equals(source)) {
            return true;
        }
        if (target.exists() && (!overwrite || target.isDirectory() || !target.delete())) {
            return false;
        }
        boolean ok = source.renameTo(target);
        if (ok && scanMedia && activity != null) {
            MediaScannerConnection.scanFile(activity.getApplicationContext(),
                    new String[]{source.getAbsolutePath(), target.getAbsolutePath()}, null, null);
        }
        return ok;
    }

    /** Moves a file to destDir under fileName (a rename when destDir is its own folder). */
    public static boolean transfer(Activity activity, FileEntry2 source, String fileName, String destDir,
            boolean overwrite, boolean scanMedia) {
        return renameFile(activity, source, fileName, destDir, overwrite, scanMedia);
    }

    /** What the files are, for the log: "folder", a category name ("image", ...), or "mixed". */
    public static String getSummary(List<FileEntry2> files) {
        String summary = null;
        for (FileEntry2 file : files) {
            String kind = file.isDirectory() ? "folder" : MimeTypeUtils.getFileCategory(file.getName());
            if (summary == null) {
                summary = kind;
            } else if (!summary.equals(kind)) {
                return "mixed";
            }
        }
        return summary == null ? "none" : summary;
    }

    /** Logs one finished file operation. */
    public static void logAction(String action, String cardKey, String type, boolean success, long size, int code) {
        JSONObject params = new JSONObject();
        try {
            params.put("action", action);
            params.put("card", cardKey);
            params.put("type", type);
            params.put("success", success);
            params.put("size", size);
            params.put("code", code);
        } catch (JSONException e) {
            return;
        }
        StatisticsManager.getInstance().logEvent("file_action", params);
    }
}
