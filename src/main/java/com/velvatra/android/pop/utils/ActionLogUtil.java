package com.velvatra.android.pop.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;

import com.velvatra.android.pop.TaskHandler;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.PathFile;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

import app.ui.CopyTask;
import app.ui.EventDispatcher;
import app.ui.FileTransferTask;
import app.ui.MoveTask;
import app.ui.OnTaskPostListener;
import app.ui.Task;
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
        // the lists that show the files read them again once they are in their new place
        task.addPostTaskListener(new OnTaskPostListener() {
            @Override
            public void onPostTask(Task t, boolean success) {
                EventDispatcher.getInstance().notifyRefresh();
            }
        });
        task.setSilent(silent);
        // an existing name in the target is asked about (overwrite, skip, rename)
        task.setDecisionListener(new TaskHandler(activity));
        task.start();
        return task;
    }

    /**
     * Starts an auto backup of the files into the dest folder; type is the backup type (1 image,
     * 2 video, 3 audio, 4 folder), which the task takes as its operation.
     */
    public static FileTransferTask createCopyTask(Context context, List<FileEntry2> files, String dest, boolean async,
            int type) {
        FileSystem fs = FileSystem.getInstance(context);
        FileTransferTask task = new FileTransferTask(fs, files, new PathFile(dest, true), type);
        task.startTask(async);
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
        task.setDecisionListener(new TaskHandler(activity));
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

    /** Asks before the files are deleted: the first names of the files, then the message if any. */
    public static void showDeleteDialog(app.ui.ObservableActivityHost host, final List<FileEntry2> files,
            String message, final ActionCallback callback) {
        showDeleteWarningDialog(host, files, null, message, callback);
    }

    /** As showDeleteDialog, with a warning over the summary when one is given. */
    public static void showDeleteWarningDialog(app.ui.ObservableActivityHost host, final List<FileEntry2> files,
            String warning, String message, final ActionCallback callback) {
        Activity activity = host.getActivity();
        StringBuilder text = new StringBuilder();
        if (warning != null) {
            text.append(warning).append('\n');
        }
        for (int i = 0; i < files.size() && i < 5; i++) {
            text.append(i == 0 ? "" : ", ").append(files.get(i).getName());
        }
        if (files.size() > 5) {
            text.append(", ...");
        }
        if (message != null) {
            text.append('\n').append(message);
        }
        new android.app.AlertDialog.Builder(activity)
                .setTitle(com.file.explorer.es.cleaner.manager.R.string.action_delete)
                .setMessage(text)
                .setNegativeButton(com.file.explorer.es.cleaner.manager.R.string.confirm_cancel, null)
                .setPositiveButton(com.file.explorer.es.cleaner.manager.R.string.confirm_ok,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                callback.onConfirm(files);
                            }
                        })
                .show();
    }

    /** Shares a file through a cloud link: the share dialog, which reports when it closes. */
    public static void shareToPcs(Activity activity, String path, android.content.DialogInterface.OnDismissListener listener) {
        new com.velvatra.android.ui.dialog.CloudShareDialog(activity, path, listener).show();
    }

    /** Asks the user to sign in to the cloud disk; the callback hears how it ended. */
    public static void requestPcsLogin(Activity activity, com.velvatra.android.ui.pcs.PcsLoginDialog.LoginCallback callback) {
        com.velvatra.android.ui.pcs.PcsLoginDialog dialog = new com.velvatra.android.ui.pcs.PcsLoginDialog(activity);
        dialog.setCallback(callback);
        dialog.show();
    }

    /**
     * Deletes files in the background, with the task dialog when showProgress is set; useRecycleBin moves them
     * to the recycle bin instead. The other flags are the caller's notes on the files and change nothing here.
     */
    public static app.ui.DeleteTask startDeleteTask(app.ui.ObservableActivityHost host, List<FileEntry2> files,
            boolean showProgress, boolean useRecycleBin, TaskStatusListener listener, boolean notify,
            boolean excludeAppData, boolean keepSelection) {
        Activity activity = host.getActivity();
        app.ui.DeleteTask task = new app.ui.DeleteTask(FileSystem.getInstance(activity), files, !showProgress, useRecycleBin);
        if (listener != null) {
            task.addStatusListener(listener);
        }
        if (showProgress && activity != null) {
            new com.velvatra.android.ui.dialog.TaskDialog(activity,
                    activity.getString(com.file.explorer.es.cleaner.manager.R.string.action_delete), task).show();
        }
        task.start();
        return task;
    }
}
