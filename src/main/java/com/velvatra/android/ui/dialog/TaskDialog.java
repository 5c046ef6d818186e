/*
 * Shows a progress dialog for a background Task and keeps it in step with that task through a
 * progress listener and a status listener that the task calls back. Construction registers the
 * dialog in a static map by task id, builds the view, wires the Hide, Cancel, Pause and Resume
 * buttons, and attaches or reuses one TaskNotification per task id. show() does not open the
 * window at once: it polls the task status through a Handler and opens it only while the task is
 * still running. On status 4 the listener toasts, closes the notification and dismisses after a
 * short minimum display time. On status 5 it either turns the dialog into a failure view with
 * Retry or OK, or toasts the error and dismisses.
 */
package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.TaskHandler;
import com.velvatra.android.pop.app.ShowDialogActivity;
import com.velvatra.android.pop.multicopy.MultiThreadCopy;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.pop.view.utils.RemoteSynchronizer;
import com.velvatra.android.ui.notification.TaskNotification;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.view.ClipboardView;
import com.velvatra.android.view.ProgressDialogView;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.PathFile;
import com.velvatra.fs.impl.compress.CompressFileSystemException;
import com.velvatra.fs.impl.compress.CompressedFile;
import com.velvatra.fs.impl.local.LocalFileUtils;

import app.ui.CopyItem;
import app.ui.BackgroundOperationTask;
import app.ui.FileOperationTask;
import app.ui.UpdateTask;
import app.ui.BatchFileTask;
import app.ui.CopyTask;
import app.ui.DecryptTask;
import app.ui.DeleteTask;
import app.ui.DownloadTask;
import app.ui.EncryptTask;
import app.ui.MoveTask;
import app.ui.TransferRegistry;
import app.ui.FtpTransferTask;
import app.ui.Task;
import app.ui.TaskResult;
import app.ui.DecisionListener;
import app.ui.TaskStatusListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses can override onTaskDone, onTaskCanceled, onTaskFailed, getSuccessMessage and
 * getCancelMessage; returning an empty message from the last two suppresses the matching toast.
 */
public class TaskDialog extends BaseDialog {

    /**
     * Live dialogs keyed by task id. The main constructor adds an entry, and dismiss() and
     * unregister() remove it. Being static, an entry stays after the dialog is gone unless one of
     * those two runs.
     */
    public static final Map<Long, Dialog> dialogsByTaskId = new HashMap<Long, Dialog>();

    /**
     * stores notification by taskId
     */
    public static final Map<Long, TaskNotification> notificationsByTaskId = new HashMap<Long, TaskNotification>();

    /**
     * Created by initView, so every method that touches the view depends on one of the two init
     * methods having run first; its progressListener is the object attached to and detached from
     * the task.
     */
    private ProgressDialogView view;

    /**
     * Stays null when the result-only constructor is used, which is why dismiss() checks it before
     * touching the task or the map.
     */
    private Task task;

    /**
     * Starts true and goes false on status 4, and on status 5 for task types outside the list
     * checked there; show() and the failure view only open the window while it is still true.
     */
    private boolean running = true;

    private boolean dismissOnFinish = false;

    /**
     * Zero until showDialog() stamps it. dismissDelayed() measures the time on screen from it, and
     * the failure path reads zero as "never shown yet".
     */
    private long showTime = 0;

    /**
     * Chooses between the delayed first check (1500 ms) and the immediate polling in show().
     */
    private boolean autoShow = true;

    /**
     * Kept separately from the dialog context, because with createChooser the context is the
     * application. It is the activity finished on dismiss, given to TaskNotification, and used for
     * the clipboard.
     */
    private Activity activity;

    /**
     * Created in init on the thread that builds the dialog. Every UI change triggered by a status
     * callback is posted through it.
     */
    private Handler handler;

    /**
     * Kept as a copy because show() and dismiss() call it directly in cases where the window never
     * opened.
     */
    private OnDismissListener onDismissListener;

    /**
     * When false, setupNotification only picks up a notification that another dialog for the same
     * task already registered.
     */
    private boolean showNotification = true;

    /**
     * Either created here or borrowed from notificationsByTaskId. The status listener closes it
     * and, on status 5, clears it.
     */
    private TaskNotification notification;

    /**
     * Hides the window only; the task keeps running and can still report to the notification.
     */
    private OnClickListener onHideClick;

    /**
     * Public, so outside code can run the same cancel path as the Cancel button.
     */
    public OnClickListener onCancelClick;

    /**
     * Resume and Pause swap each other into the same button slot on every click.
     */
    private OnClickListener onResumeClick;

    private OnClickListener onPauseClick;

    /**
     * True when the dialog is built for a task that has already failed, so it opens with Retry and
     * Cancel instead of the running controls.
     */
    private boolean retryMode = false;

    /**
     * Set by dismiss() and cleared by showDialog(). The status 5 handler closes the notification
     * only while this is false.
     */
    private boolean dismissed = false;

    /**
     * Shows a notification, with no retry mode and no system window.
     */
    public TaskDialog(Activity activity, String title, Task task) {
        this(activity, title, task, true, false, false);
    }

    /**
     * Same as the main constructor with retryMode and createChooser both false.
     */
    public TaskDialog(Activity activity, String title, Task task,
            boolean showNotification) {
        this(activity, title, task, showNotification, false, false);
    }

    /**
     * Same as the main constructor with createChooser false.
     */
    public TaskDialog(Activity activity, String title, Task task,
            boolean showNotification, boolean retryMode) {
        this(activity, title, task, showNotification, retryMode, false);
    }

    /**
     * With createChooser set, the dialog is built on the application context and its window is
     * later given TYPE_SYSTEM_ALERT, so it does not depend on the activity's window.
     */
    public TaskDialog(Activity activity, String title, Task task,
            boolean showNotification, boolean retryMode, boolean createChooser) {
        super(createChooser ? FexApplication.getInstance() : activity);

        this.task = task;
        this.showNotification = showNotification;
        this.retryMode = retryMode;

        // Registered before init runs, so the entry exists even while the view and buttons are
        // still being built.
        dialogsByTaskId.put(task.getTaskId(), this);

        // Must be assigned before init, because setupNotification, which init calls, reads this
        // field rather than the parameter.
        this.activity = activity;
        init(activity, title, task, createChooser);
    }

    /**
     * Builds a result-only dialog with no task and no listeners: a message, the two paths and a
     * single OK button.
     */
    public TaskDialog(ShowDialogActivity activityShow, String resultTitle,
            String resultMsg, String message, String source, String destination,
            boolean retryMode) {
        super(activityShow);
        this.retryMode = retryMode;
        init(activityShow, resultTitle, resultMsg, message, source, destination);
    }

    /**
     * Hides the item, total and remaining-time panels, so only the prompt and paths show, then
     * sets a single OK button that just dismisses.
     */
    private void init(Activity activity, String resultTitle, String resultMsg,
            String message, String source, String destination) {

        setTitle(resultTitle);
        initView(activity, source, destination);
        handler = new Handler();

        // The first message line is a formatted resource with resultMsg in it; the second line is
        // message as given.
        view.setMessages(mContext.getString(R.string.task_progress_message_name, resultMsg), message);
        view.setItemPanelVisibility(View.GONE);
        view.setTotalPanelVisibility(View.GONE);
        view.setTimeRemainingVisibility(View.GONE);

        setSingleButton(mContext.getString(R.string.confirm_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });
    }

    /***
     * init dialog
     * 
     * @param activity
     * @param title
     * @param task
     * @param createChooser
     */
    private void init(Activity activity, String title, Task task,
            boolean createChooser) {
        // Builds the running or retry dialog for a task. Buttons depend on isSilent, isReportable
        // and retryMode, and any progress already made is replayed into the new view.
        autoShow = true;
        setCancelable(true);
        setTitle(title);

        // The source path is converted to a display path when it is a network, remote or virtual
        // path; the target is converted only for network or remote paths.
        String sourcePath = task.getJson().optString("source");
        String targetPath = task.getJson().optString("target");
        // 获取显示的路径(source和target)
        initView(activity,
                PathUtils.isNetworkPath(sourcePath) || PathUtils.isRemotePath(sourcePath) || PathUtils.isVirtualPath(sourcePath)
                        ? PathUtils.toDisplayPath(sourcePath) : sourcePath,
                PathUtils.isNetworkPath(targetPath) || PathUtils.isRemotePath(targetPath)
                        ? PathUtils.toDisplayPath(targetPath) : targetPath);
        handler = new Handler();

        // TaskHandler answers the task's questions against this activity. dismiss() clears it
        // again, except on DownloadTask.
        this.task.setDecisionListener(new TaskHandler(activity));

        // Only closes the window. The progress and status listeners are detached in dismiss(), but
        // the task is not stopped.
        onHideClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        };

        // Goes through cancelTask, which does nothing unless the task reports isRetryable().
        onCancelClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelTask(TaskDialog.this.task);
            }
        };

        // Acts only for silent tasks. Reportable ones get Resume in the right slot; the rest get
        // it in the confirm slot, matching the layout setupButtons chose.
        onPauseClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TaskDialog.this.task.isSilent()) {
                    TaskDialog.this.task.pause();
                    if (TaskDialog.this.task.isReportable()) {
                        setRightButton(
                                mContext.getString(R.string.overwrite_resume_title),
                                onResumeClick);
                    } else {
                        setConfirmButton(
                                mContext.getString(R.string.overwrite_resume_title),
                                onResumeClick);
                    }
                }
            }
        };

        // Mirror of the pause handler: resumes the task and puts Pause back into the same slot.
        onResumeClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TaskDialog.this.task.isSilent()) {
                    TaskDialog.this.task.resumeRunning();
                    if (TaskDialog.this.task.isReportable()) {
                        setRightButton(mContext.getString(R.string.action_pause),
                                onPauseClick);
                    } else {
                        setConfirmButton(
                                mContext.getString(R.string.action_pause),
                                onPauseClick);
                    }
                }
            }
        };

        // In retry mode the normal setupButtons layout is replaced by a confirm button and a
        // Cancel button.
        if (retryMode) {
            if (this.task.getResult().status == 17) {
                this.setConfirmButton(
                        this.mContext.getString(R.string.task_detail),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                                if (FileExplorerActivity.getInstance() != null) FileExplorerActivity.getInstance().openPath("download://");
                            }
                        });
            } else {
                // Retry reuses this same dialog and task object instead of building a new dialog.
                this.setConfirmButton(
                        this.mContext.getString(R.string.message_retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancels the notification shown for the failed run before
                                // setupNotification below may attach one for the new run.
                                TaskNotification.cancel(task.getTaskId());

                                // The first type that matches picks the title, so UpdateTask and
                                // MoveTask are tested before CopyTask.
                                if (TaskDialog.this.task instanceof UpdateTask) {
                                    TaskDialog.this
                                            .setTitle(TaskDialog.this.mContext
                                                    .getString(R.string.progress_update));
                                } else if (TaskDialog.this.task instanceof MoveTask) {
                                    TaskDialog.this
                                            .setTitle(TaskDialog.this.mContext
                                                    .getString(R.string.progress_moving));
                                } else if (TaskDialog.this.task instanceof CopyTask) {
                                    TaskDialog.this
                                            .setTitle(TaskDialog.this.mContext
                                                    .getString(R.string.progress_copying));
                                }

                                // The running controls, notification and remaining-time panel are
                                // restored and the error prompt cleared before start(), so the
                                // restarted run reports into a dialog that is already set up.
                                setupButtons();
                                setupNotification();
                                view.setTimeRemainingVisibility(View.VISIBLE);
                                setProgressText(null);
                                if (TaskDialog.this.task instanceof CopyTask) {
                                    ((CopyTask) TaskDialog.this.task)
                                            .setRetry(true);
                                }
                                TaskDialog.this.task.start();
                            }
                        });
            }
            // Cancel in retry mode drops the notification, closes the dialog and removes the
            // partial first copy target through deleteTempCopy.
            this.setCancelButton(
                    this.mContext.getString(R.string.confirm_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TaskNotification.cancel(task.getTaskId());
                            dismiss();
                            deleteTempCopy();
                        }
                    });
        } else {
            // Not retrying: use the running layout.
            setupButtons();
        }

        // add the listeners. the listener of perform the actual changes to
        // dialog
        this.task.addProgressListener(view.progressListener);
        // Both listeners are attached here and removed in dismiss() when the window is showing.
        this.task.addStatusListener(taskListener);

        // check whether the task already made some progress
        Task subTask = this.task;
        // For a sync task, progress is read from its current copy step when one exists, because
        // that step is the task holding the byte counts.
        if (this.task instanceof RemoteSynchronizer.SyncTask) {
            Task currentTask = ((RemoteSynchronizer.SyncTask) this.task).getCurrentTask();
            if (currentTask != null) {
                subTask = (CopyTask) currentTask;
            }
        }

        // Replays existing progress so that a dialog opened partway through shows the current
        // figures at once instead of waiting for the next callback.
        if (subTask.progress != null) {
            view.progressListener.onProgress(this.task, subTask.progress);
        }
        // A missing error message is replaced by "<action> <failed>, <retry>" for the three
        // retryable types; for other types the prompt is left untouched.
        if (retryMode) { // 重试
            String errorMsg = getErrorMessage(this.task.getResult());
            if (this.task instanceof UpdateTask) {
                if (errorMsg == null) {
                    errorMsg = this.mContext.getString(R.string.app_update) + " " + this.mContext.getString(R.string.task_failed_message) + "," + this.mContext.getString(R.string.message_retry);
                }
                setProgressText(errorMsg);
            } else if (this.task instanceof MoveTask) {
                if (errorMsg == null) {
                    errorMsg = this.mContext.getString(R.string.action_move) + " " + this.mContext.getString(R.string.task_failed_message) + "," + this.mContext.getString(R.string.message_retry);
                }
                setProgressText(errorMsg);
            } else if (this.task instanceof CopyTask) {
                if (errorMsg == null) {
                    errorMsg = this.mContext.getString(R.string.action_copy) + " " + this.mContext.getString(R.string.task_failed_message) + "," + this.mContext.getString(R.string.message_retry);
                }
                setProgressText(errorMsg);
            }

            // Posted instead of run inline, so it runs after the updates already queued on this
            // handler and the remaining-time panel ends up hidden.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setTimeRemainingVisibility(View.GONE);
                }
            });
        } else {
            // Only a running dialog attaches a notification here; retry mode does it when Retry is
            // pressed.
            setupNotification();
        }

        // Matches the application context chosen in the constructor when createChooser is set.
        if (createChooser) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    /**
     * Picks one of four layouts from isSilent and isReportable. Silent tasks get Pause, or Resume
     * when status is 3; reportable tasks get Hide. For example, a silent, reportable task at
     * status 3 gets Hide in the middle, Resume on the right and Cancel on the left.
     */
    private void setupButtons() {
        if (task.isSilent()) {
            if (task.isReportable()) {
                setMiddleButton(mContext.getString(R.string.action_hide),
                        onHideClick);
                // Status 3 shows Resume instead of Pause, so a dialog built for an already paused
                // task starts with the right control.
                if (task.getStatus() == 3) {
                    setRightButton(
                            mContext.getString(R.string.overwrite_resume_title),
                            onResumeClick);
                } else {
                    setRightButton(mContext.getString(R.string.action_pause),
                            onPauseClick);
                }
                setLeftButton(mContext.getString(R.string.confirm_cancel),
                        onCancelClick);
            } else {
                if (task.getStatus() == 3) {
                    setConfirmButton(
                            mContext.getString(R.string.overwrite_resume_title),
                            onResumeClick);
                } else {
                    setConfirmButton(mContext.getString(R.string.action_pause),
                            onPauseClick);
                }
                setCancelButton(mContext.getString(R.string.confirm_cancel),
                        onCancelClick);
            }
        } else {
            if (task.isReportable()) {
                setConfirmButton(mContext.getString(R.string.action_hide),
                        onHideClick);
                setCancelButton(mContext.getString(R.string.confirm_cancel),
                        onCancelClick);
            } else {
                // A task that is neither silent nor reportable gets only a Cancel button.
                setSingleButton(mContext.getString(R.string.confirm_cancel),
                        onCancelClick);
            }
        }
    }

    /**
     * Keeps at most one notification per task id. If one is already registered, or
     * showNotification is false, it reuses the registered one; otherwise it creates one for the
     * listed task types.
     */
    private void setupNotification() {
        if (showNotification
                && notificationsByTaskId.get(task.getTaskId()) == null) {
            // Task types outside this list get no notification from this dialog.
            if (task instanceof DeleteTask || task instanceof CopyTask
                    || task instanceof FtpTransferTask
                    || task instanceof TransferRegistry
                    || task instanceof DownloadTask || task instanceof FileOperationTask
                    || task instanceof BatchFileTask
                    || task instanceof EncryptTask
                    || task instanceof DecryptTask
                    || task instanceof BackgroundOperationTask) {
                // The overrides drop the map entry when the task finishes or stops, so a later
                // dialog for the same id creates a new notification.
                notification = new TaskNotification(activity, getTitle(),
                        task) {
                    @Override
                    protected void onTaskFinished(Task subTask) {
                        notificationsByTaskId.remove(subTask.getTaskId());
                    }

                    @Override
                    protected void onTaskStopped(Task subTask) {
                        notificationsByTaskId.remove(subTask.getTaskId());
                    }
                };
                notificationsByTaskId.put(task.getTaskId(), notification);
            }
        } else {
            if (notificationsByTaskId.get(task.getTaskId()) != null) {
                notification = notificationsByTaskId.get(task.getTaskId());
            }
        }
    }

    /**
     * Ignored unless the task is retryable. The order is dismiss, cancel, hook, toast; when the
     * window is showing, dismiss detaches the listeners first, so this dialog does not react to
     * the status change the cancel itself causes.
     */
    protected void cancelTask(Task task) {
        if (task.isRetryable()) {
            dismiss();
            task.cancel();
            onTaskCanceled(task);
            if (!StringUtils.isEmpty(getCancelMessage())) {
                postToast(getCancelMessage());
            }
        }
    }

    /**
     * Must be called before show(), which reads the flag once when it runs.
     */
    public TaskDialog setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
        return this;
    }

    /**
     * Writes into the view's prompt line. The failure and retry paths use it for the error text
     * and pass null to clear it.
     */
    public void setProgressText(String text) {
        view.setPrompt(text);
    }

    /**
     * Replaces the source and destination labels set when the view was built.
     */
    public TaskDialog setPaths(String source, String destination) {
        view.setPathLabels(source, destination);
        return this;
    }

    /**
     * Called on status 4 after the delayed dismiss has been scheduled, so it runs while the window
     * may still be visible.
     */
    protected void onTaskDone(Task task) {}

    /** Told once the user has cancelled the task from this dialog. */
    protected void onTaskCanceled(Task task) {}

    /**
     * Called on status 5 when the result status is neither 1 nor 15, before the error text is
     * shown.
     */
    protected void onTaskFailed(Task task) {}

    /**
     * Description plus a success suffix, toasted on status 4 unless the task is a DownloadTask or
     * the result status is 3.
     */
    protected String getSuccessMessage() {
        return task.getDescription() + " "
                + getString(R.string.progress_success);
    }

    /**
     * Toasted by cancelTask after a cancel, unless it is empty.
     */
    protected String getCancelMessage() {
        return task.getDescription() + " "
                + getString(R.string.progress_cancel);
    }

    /**
     * Forwards the flag to the view's setHumanReadableSize; returns this for chaining.
     */
    public TaskDialog setIndeterminate(boolean indeterminate) {
        view.setHumanReadableSize(indeterminate);
        return this;
    }

    /**
     * The view keeps a reference to this dialog, and its root becomes the dialog content, so this
     * must run before any view call.
     */
    private void initView(Activity activity, String source, String destination) {
        this.view = new ProgressDialogView(activity, source, destination);
        this.view.setDialog(this);
        setContentView(view.getRootView());
    }

    /**
     * Starts from the message in an ErrorInfo payload, or null without one; statuses 13, 14 and 12
     * then replace it with fixed strings. For example, status 12 with payload message "x" returns
     * the no-enough-space text, and status 5 with no ErrorInfo returns null.
     */
    protected String getErrorMessage(TaskResult taskResult) {
        TaskResult.ErrorInfo ei = null;
        String message = null;
        if (taskResult != null && taskResult.payload != null
                && taskResult.payload instanceof TaskResult.ErrorInfo) {
            ei = (TaskResult.ErrorInfo) taskResult.payload;
            message = ei.message;
        }
        switch (taskResult.status) {
            case 13:
                message = getContext().getString(R.string.copy_subdirectory);
                break;
            case 14:
                message = getContext().getString(R.string.move_subdirectory);
                break;
            case 12:// 内存空间不足
                message = getContext().getString(R.string.no_enough_space);
                break;
        }
        return message;
    }

    /**
     * Marks the dialog dismissed, may finish the activity, and drops the map entry. A window that
     * never opened calls the stored listener itself and returns early, so the task listeners stay
     * attached on that path and later status changes still reach this dialog.
     */
    @Override
    public void dismiss() {
        dismissed = true;
        if (StringUtils.shouldFinish(activity)) {
            activity.finish();
        }

        if (task != null) {
            dialogsByTaskId.remove(task.getTaskId());
        }

        if (!isShowing()) {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            }
            // The platform dismiss of a window that never opened is wrapped so any exception it
            // throws is swallowed.
            try {
                super.dismiss();
            } catch (Exception e) {}
            return;
        }

        // Only an open window detaches its listeners. A DownloadTask keeps its decision listener
        // after the dialog closes.
        if (task != null) {
            task.removeProgressListener(view.progressListener);
            task.removeStatusListener(taskListener);
            if (!(task instanceof DownloadTask)) {
                task.setDecisionListener((DecisionListener) null);
            }
        }
        super.dismiss();
    }

    /**
     * Removes only the map entry; the window, listeners and notification stay as they are.
     */
    public void unregister() {
        dialogsByTaskId.remove(task.getTaskId());
    }

    /**
     * Keeps a shown dialog on screen for at least 2000 ms. Shown 500 ms ago gives a 1500 ms delay;
     * shown 3000 ms ago gives 0. If the dialog was never shown, showTime is 0, the interval is
     * huge, and the delay is 0.
     */
    private void dismissDelayed() {
        long interval = System.currentTimeMillis() - showTime;
        long delay = interval > 2000 ? 0 : 2000 - interval;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delay);
    }

    /**
     * Runs the completion path on status 4 and the failure path on status 5; other statuses are
     * ignored. UI work is posted to the handler, except for the direct startActivity for
     * downloads.
     */
    private TaskStatusListener taskListener = new TaskStatusListener() {
        @Override
        public void onTaskStatusChange(final Task task, int previousStatus,
                int status) {
            // Completion. running goes false first, so a show() poll still pending will not open
            // the window.
            if (status == 4) {
                running = false;
                if (!(task instanceof DownloadTask)
                        && task.getResult().status != 3) {
                    String successMessage = getSuccessMessage();
                    if (!StringUtils.isEmpty(successMessage)) {
                        postToast(successMessage);
                    }
                }

                // Schedules the dismiss before the subclass hook and the notification handling
                // below.
                dismissDelayed();
                onTaskDone(task);

                // Downloads always close their notification. With autoOpen set, ShowDialogActivity
                // is started with the file path as data, so the user can open the result.
                if (task instanceof DownloadTask) {
                    if (notification != null) {
                        notification.close();
                    }

                    DownloadTask downloadTask = (DownloadTask) task;
                    if (downloadTask.autoOpen) {
                        String filePath = downloadTask.getTargetPath();
                        Intent intent = new Intent(mContext,
                                ShowDialogActivity.class);
                        // The success string is formatted with an empty file name; the display
                        // path of the target follows on a separate line.
                        String fileName = mContext.getString(
                                R.string.download_sucessfully_message, "");
                        String msg = fileName + "!\n"
                                + mContext.getString(R.string.task_destination)
                                + PathUtils.toDisplayPath(filePath);
                        intent.setData(Uri.parse(filePath));
                        intent.putExtra("title",
                                mContext.getString(R.string.action_download));
                        intent.putExtra("message", msg);
                        intent.putExtra("openfileOrFolder", true);
                        intent.putExtra("pathIsDir", false);
                        mContext.startActivity(intent);
                    }
                } else {
                    // For the listed types, the notification is closed only while the application
                    // is in the foreground. A CopyTask that keepsNotification() and any unlisted
                    // type keep theirs.
                    if ((TaskDialog.this.task instanceof CopyTask && !((CopyTask) TaskDialog.this.task).keepsNotification())
                            || TaskDialog.this.task instanceof DeleteTask
                            || TaskDialog.this.task instanceof FtpTransferTask
                            || TaskDialog.this.task instanceof TransferRegistry
                            || TaskDialog.this.task instanceof FileOperationTask
                            || TaskDialog.this.task instanceof BatchFileTask
                            || TaskDialog.this.task instanceof EncryptTask
                            || TaskDialog.this.task instanceof DecryptTask
                            || TaskDialog.this.task instanceof BackgroundOperationTask) {
                        if (notification != null
                                && FexApplication.getInstance().isForeground()) {
                            notification.close();
                        }
                    }
                }
            } else if (status == 5) {
                // Failure. Closing and unregistering the notification is posted, and skipped if
                // the dialog has already been dismissed by then.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!dismissed && notification != null) {
                            notificationsByTaskId.remove(task.getTaskId());
                            notification.close();
                            notification = null;
                        }
                    }
                });

                // The listed types keep running true, so they can switch to the in-dialog failure
                // view below; the others will only toast.
                if (!(task instanceof CopyTask) && !(task instanceof DeleteTask)
                        && !(task instanceof FtpTransferTask)
                        && !(task instanceof BatchFileTask)
                        && !(task instanceof DownloadTask)
                        && !(task instanceof EncryptTask)
                        && !(task instanceof DecryptTask)) {
                    running = false;
                }

                // errMsg may be null here and is filled in below only when the result status is
                // not 1.
                final TaskResult taskResult = task.getResult();
                String errMsg = getErrorMessage(taskResult);

                if (taskResult.status != 1) {
                    // Status 15 shows a separate yes/no prompt and skips onTaskFailed; errMsg
                    // stays whatever getErrorMessage returned.
                    if (taskResult.status == 15) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                new DialogBuilder(mContext)
                                        .setTitle(R.string.pcs_expansion_title)
                                        .setMessage(R.string.pcs_expansion_msg)
                                        .setPositiveButton(R.string.confirm_yes,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        Intent intent = new Intent(
                                                                Intent.ACTION_VIEW);
                                                        intent.setData(Uri
                                                                .parse("http://notify.example/notify/1t"));
                                                        // Any failure to start the browser intent is
                                                        // swallowed, so the prompt just closes.
                                                        try {
                                                            mContext.startActivity(intent);
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                })
                                        .setNegativeButton(R.string.confirm_no, null).show();
                            }
                        });
                    } else {
                        onTaskFailed(task);

                        // A generic failure text is used when getErrorMessage found none, so every
                        // failure except status 15 has something to show.
                        if (errMsg == null) {
                            errMsg = getString(R.string.task_failed_message);
                        }
                    }
                }

                // The in-dialog failure view is used only when the status is not 16, running is
                // still true, and there is progress with a byte total or the task is a CopyTask.
                // Otherwise the error is toasted and the dialog dismissed.
                if (!StringUtils.isEmpty(errMsg)) {
                    if (taskResult.status != 16
                            && running
                            && TaskDialog.this.task.progress != null
                            && (TaskDialog.this.task.progress.totalBytes > 0
                                    || TaskDialog.this.task.progress.itemTotalBytes > 0
                                    || TaskDialog.this.task instanceof CopyTask)) {
                        final String message = errMsg;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the window never opened, it is shown now with progress
                                // replayed, and the speed and time reset is posted again so it
                                // lands after that replay. An open window is reset directly.
                                if (running && showTime == 0) {
                                    showDialog();

                                    if (TaskDialog.this.task.progress != null) {
                                        view.progressListener
                                                .onProgress(
                                                        TaskDialog.this.task,
                                                        TaskDialog.this.task.progress);
                                    }

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.resetSpeedAndTime();
                                        }
                                    });
                                } else {
                                    view.resetSpeedAndTime();
                                }

                                // The failed title and retry prompt are picked by task type in the
                                // order tested; the first match wins.
                                if (TaskDialog.this.task instanceof UpdateTask) {
                                    setTitle(mContext
                                            .getString(R.string.app_update)
                                            + " "
                                            + mContext
                                                    .getString(R.string.task_failed_message));
                                    setProgressText(mContext
                                            .getString(R.string.action_copy)
                                            + " "
                                            + mContext
                                                    .getString(R.string.task_failed_message)
                                            + ","
                                            + mContext
                                                    .getString(R.string.message_retry));
                                } else if (TaskDialog.this.task instanceof MoveTask) {
                                    setTitle(mContext
                                            .getString(R.string.action_move)
                                            + " "
                                            + mContext
                                                    .getString(R.string.task_failed_message));
                                    setProgressText(mContext
                                            .getString(R.string.action_move)
                                            + " "
                                            + mContext
                                                    .getString(R.string.task_failed_message)
                                            + ","
                                            + mContext
                                                    .getString(R.string.message_retry));
                                } else if (TaskDialog.this.task instanceof CopyTask) {
                                    setTitle(mContext
                                            .getString(R.string.action_copy)
                                            + " "
                                            + mContext
                                                    .getString(R.string.task_failed_message));
                                    setProgressText(mContext
                                            .getString(R.string.action_copy)
                                            + " "
                                            + mContext
                                                    .getString(R.string.task_failed_message)
                                            + ","
                                            + mContext
                                                    .getString(R.string.message_retry));
                                } else if (task instanceof DeleteTask) {
                                    setTitle(mContext
                                            .getString(R.string.action_delete)
                                            + " "
                                            + mContext
                                                    .getString(R.string.task_failed_message));
                                } else if (task instanceof FtpTransferTask) {
                                    setTitle(mContext
                                            .getString(R.string.notification_es_ftp_svr_transfer)
                                            + " "
                                            + mContext
                                                    .getString(R.string.task_failed_message));
                                } else if (task instanceof BatchFileTask) {
                                    setTitle(mContext
                                            .getString(R.string.batch_rename)
                                            + " "
                                            + mContext
                                                    .getString(R.string.task_failed_message));
                                } else if (task instanceof DownloadTask) {
                                    setTitle(mContext
                                            .getString(R.string.recommend_button_download_fail));
                                } else if (task instanceof EncryptTask) {
                                    setTitle(mContext
                                            .getString(R.string.action_encrypt)
                                            + " "
                                            + mContext
                                                    .getString(R.string.task_failed_message));
                                } else if (task instanceof DecryptTask) {
                                    setTitle(mContext
                                            .getString(R.string.action_decrypt)
                                            + " "
                                            + mContext
                                                    .getString(R.string.task_failed_message));
                                }
                                // A non-null error message replaces any prompt the type branch set
                                // just above.
                                if (message != null) {
                                    setProgressText(message);
                                }

                                // With no byte totals the bar is switched via setDeterminate.
                                if (TaskDialog.this.task.progress.totalBytes == 0
                                        && TaskDialog.this.task.progress.itemTotalBytes == 0) {
                                    view.setDeterminate();
                                }

                                // Only CopyTask gets a second action and Cancel; other types end
                                // with a single OK that closes the dialog.
                                if (TaskDialog.this.task instanceof CopyTask) {
                                    if (TaskDialog.this.task.getResult().status == 17) {
                                        setConfirmButton(
                                                mContext.getString(R.string.task_detail),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        dismiss();
                                                        if (FileExplorerActivity.getInstance() != null) FileExplorerActivity.getInstance().openPath("download://");
                                                    }
                                                });
                                    } else {
                                        setConfirmButton(
                                                mContext.getString(R.string.message_retry),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {

                                                        if (TaskDialog.this.task instanceof UpdateTask) {
                                                            setTitle(mContext
                                                                    .getString(R.string.progress_update));
                                                        } else if (TaskDialog.this.task instanceof MoveTask) {
                                                            setTitle(mContext
                                                                    .getString(R.string.progress_moving));
                                                        } else if (TaskDialog.this.task instanceof CopyTask) {
                                                            setTitle(mContext
                                                                    .getString(R.string.progress_copying));
                                                        }

                                                        // Retry inside the live dialog restores the running
                                                        // buttons, forces notifications on, re-attaches both
                                                        // listeners and the notification, marks a copy as a
                                                        // retry, and only then restarts the task.
                                                        setupButtons();
                                                        showNotification = true;
                                                        view.setTimeRemainingVisibility(View.VISIBLE);
                                                        setProgressText(null);

                                                        TaskDialog.this.task.addProgressListener(view.progressListener);
                                                        TaskDialog.this.task.addStatusListener(taskListener);

                                                        setupNotification();

                                                        if (TaskDialog.this.task instanceof CopyTask) {
                                                            ((CopyTask) TaskDialog.this.task)
                                                                    .setRetry(true);
                                                        }

                                                        TaskDialog.this.task.start();
                                                    }
                                                });
                                    }
                                    // Cancel after a failed copy closes the dialog, deletes the
                                    // partial first target, then removes archive entries from the
                                    // clipboard.
                                    setCancelButton(
                                            mContext.getString(R.string.confirm_cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dismiss();
                                                    deleteTempCopy();
                                                    showArchiveErrors();
                                                }
                                            });

                                    // Status 12 also shows the cleaner prompt in the view.
                                    if (TaskDialog.this.task.getResult().status == 12) {
                                        view.showCleanerPrompt();
                                    }
                                } else {
                                    view.setItemPanelVisibility(View.GONE);
                                    view.setTotalPanelVisibility(View.GONE);
                                    view.setTimeRemainingVisibility(View.GONE);
                                    setSingleButton(
                                            mContext.getString(R.string.confirm_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dismiss();
                                                }
                                            });
                                }
                            }
                        });
                        // Returning here skips both the toast and dismissDelayed, so the failure
                        // dialog stays open until the user picks a button.
                        return;
                    }
                    postToast(errMsg);
                }

                // Reached after a toast, or with nothing shown when errMsg is empty; either way
                // the dialog closes after the minimum display time.
                dismissDelayed();
            }
        }
    };

    /**
     * Posted to the handler created in init, so the toast is shown on that thread whichever thread
     * delivered the status callback.
     */
    private void postToast(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    /**
     * Both branches show a short toast through ToastUtils using the dialog context.
     */
    private void showToast(String message) {
        if (task instanceof DeleteTask && activity instanceof FileExplorerActivity) {
            ToastUtils.show(getContext(), message, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(getContext(), message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Every path that opens the window goes through here, so dismissed and showTime stay
     * consistent with what is on screen.
     */
    protected void showDialog() {
        super.show();
        dismissed = false;
        showTime = System.currentTimeMillis();
    }

    /**
     * Opens the window at once, without the status checks in show().
     */
    public void showNow() {
        showDialog();
    }

    /**
     * Decides whether to open the window from the task status. Status 2 or 3 with running still
     * true opens it; status 3 while awaitingDecision polls again after 400 ms. Any other state
     * calls the dismiss listener without opening. With autoShow the first check waits 1500 ms;
     * otherwise it is immediate, retry mode opens at once, and status 1 keeps polling every 400
     * ms.
     */
    @Override
    public void show() {
        if (autoShow) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (task.getStatus() == 2 && running) {
                        showDialog();
                    } else if (task.getStatus() == 3
                            && running) {
                        if (!task.awaitingDecision) {
                            showDialog();
                        } else {
                            handler.postDelayed(this, 400);
                        }
                    } else {
                        if (onDismissListener != null)
                            onDismissListener.onDismiss(TaskDialog.this);
                    }
                }
            }, 1500);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (retryMode) {
                        showDialog();
                    } else if (task.getStatus() == 2
                            && running) {
                        showDialog();
                    } else if (task.getStatus() == 3
                            && running) {
                        if (!task.awaitingDecision) {
                            showDialog();
                        } else {
                            handler.postDelayed(this, 400);
                        }
                    } else if (task.getStatus() == 1) {
                        handler.postDelayed(this, 400);
                    } else {
                        if (onDismissListener != null)
                            onDismissListener.onDismiss(TaskDialog.this);
                    }
                }
            });
        }
    }

    /**
     * The stored copy lets show() and dismiss() notify the listener when the window never opened.
     */
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        super.setOnDismissListener(listener);
    }

    /**
     * Runs only for a task whose class is exactly CopyTask; subclasses return early. It looks at
     * the first copy item only, and only if that item is selected with a size above zero. The
     * target path comes from resolvePath, falling back to item.targetPath when that is null.
     */
    private void deleteTempCopy() {
        if (!task.getClass().equals(CopyTask.class)) {
            return;
        }

        CopyTask task = (CopyTask) this.task;

        ArrayList<CopyItem> copyItems = task.getCopyItems();
        if (copyItems.size() <= 0) {
            return;
        }

        CopyItem item = copyItems.get(0);
        if (!item.selected || item.size <= 0) {
            return;
        }

        List<FileEntry2> deleteFiles = new ArrayList<FileEntry2>();
        String resolvedPath = task.resolvePath(item.source.getPath());
        if (resolvedPath == null) {
            resolvedPath = item.targetPath;
        }

        deleteFiles.add(new PathFile(resolvedPath, true));

        // The partial temporary file that MultiThreadCopy keeps for that path is also deleted when
        // it exists.
        File tmp = MultiThreadCopy.getTempFile(resolvedPath);
        if (tmp.exists()) {
            deleteFiles.add(new PathFile(tmp.getPath(), true));
        }

        // Deletion runs as its own DeleteTask on the default file system, with no dialog attached
        // to it.
        new DeleteTask(FileSystem.getDefault(), deleteFiles, false, false)
                .start();
    }

    /** 清除需要拷贝的压缩包中成功的或错误的文件信息。*/
    private void showArchiveErrors() {
        // Acts only for an exact CopyTask whose failure payload carries a
        // CompressFileSystemException. It collects the CompressedFile entries of the copy list and
        // removes them from the clipboard; if there are none, the clipboard is left untouched.
        if (!task.getClass().equals(CopyTask.class))
            return;

        CopyTask copyTask = (CopyTask) task;

        TaskResult.ErrorInfo errorInfo = null;
        Object payload = task.getResult().payload;

        if (payload instanceof TaskResult.ErrorInfo) {
            errorInfo = (TaskResult.ErrorInfo) payload;
        }

        if (errorInfo == null || errorInfo.exception == null
                || !(errorInfo.exception instanceof CompressFileSystemException)) {
            return;
        }

        List<FileEntry2> copyingFileList = copyTask.getFileEntries();
        int fileListSize = copyingFileList.size();
        if (fileListSize <= 0) {
            return;
        }

        ArrayList<FileEntry2> unCopyFileList = new ArrayList<FileEntry2>(
                fileListSize);

        for (FileEntry2 entry : copyingFileList) {
            if (entry instanceof CompressedFile) {
                unCopyFileList.add(entry);
            }
        }

        if (unCopyFileList.size() > 0) {
            ClipboardView.getInstance(activity)
                    .removeFiles(unCopyFileList);
        }
    }
}
