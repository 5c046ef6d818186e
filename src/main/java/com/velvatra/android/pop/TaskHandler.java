/*
 * Shows the prompt for each question a running task raises part-way through its work and writes
 * the user's answer back into the Decision object the task passed in. onDecision dispatches on
 * decision.kind and sets the object's group and related fields. In every branch except kinds 4 and
 * 5 it then resumes the task by calling cancelWithArgs(5, ...) with that same object. Kinds 3 and
 * any kind without its own branch are settled at once with no prompt. The context field is shared
 * by all branches, while the path field is read only by the SD card access branch (kind 9).
 */
package com.velvatra.android.pop;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.ShowDialogActivity;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.CardStatistics;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.dialog.PasswordDialog;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.impl.adb.AdbUtil;
import com.velvatra.fs.impl.local.SdCardPermissionRequest;

import app.ui.CopyTask;
import app.ui.DecisionListener;
import app.ui.FileOverwriteDialog;
import app.ui.OverwriteDialog;
import app.ui.RecycleFailedDialog;
import app.ui.Task;
import app.ui.TaskResult;

import java.text.MessageFormat;

public class TaskHandler implements DecisionListener {
    /**
     * Read inside the UI-thread runnable rather than when onDecision is called, so a setContext
     * call made before the runnable runs decides where dialogs appear.
     */
    private Context context;
    /**
     * Null when the one-argument constructor is used; in kind 9 it is passed to requestAccess and
     * copied into the decision's mimeType.
     */
    private String path;

    /**
     * Leaves path null, so only the kind 9 branch is affected by choosing this constructor.
     */
    public TaskHandler(Context context) {
        this.setContext(context);
    }

    public TaskHandler(Context context, String path) {
        this.context = context;
        this.path = path;
    }


    /**
     * Lets one handler be reused after the hosting context changes; dialogs already shown keep the
     * context they were built with.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onDecision(final Task task, final Decision decision) {
        // Dialogs must be built on the UI thread, so the whole dispatch, including every context
        // read, runs inside this runnable.
        StringUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each branch casts the decision to the subtype its kind implies; a mismatched
                // subtype would throw ClassCastException here on the UI thread.
                if (decision.kind == 1) {
                    final ResultHook resultHook = (ResultHook) decision;
                    // The dialog branches below call source.getFileType(), so a missing source,
                    // source type, target or target type ends here as group 3 with a copy-failed
                    // result and no prompt.
                    if (resultHook.source == null || resultHook.source.getFileType() == null || resultHook.target == null || resultHook.target.getFileType() == null) {
                        resultHook.group = 3;
                        task.setResult(10000, new TaskResult.ErrorInfo(MessageFormat.format(context.getString(R.string.failed_to_copy), ""), null));
                        task.cancelWithArgs(5, new Object[]{resultHook});
                    } else if (resultHook.source.getFileType().isDirectory() ^ resultHook.target.getFileType().isDirectory()) {
                        resultHook.group = 3;
                        task.setResult(16, new TaskResult.ErrorInfo((String) context.getText(R.string.operation_fail_file_exist), null));
                        task.cancelWithArgs(5, new Object[]{resultHook});
                    } else {
                        // Only the dialog's answer callback resumes the task, so until the user
                        // responds the task stays waiting on this decision.
                        BaseDialog dialog = createDialog(task, resultHook);
                        String text = PathUtils.getDisplayPath(resultHook.name);
                        // The overwrite flag picks between the resume wording and the
                        // name-conflict wording; both show the conflicting name on a new line.
                        if (resultHook.overwrite) {
                            dialog.setTitle(context.getString(R.string.overwrite_resume_title));
                            dialog.setMessage(context.getString(R.string.overwrite_resume_msg) + "\n" + text);
                        } else {
                            dialog.setTitle(context.getString(R.string.message_overwrite));
                            dialog.setMessage(context.getString(R.string.msg_filename_conflict) + ", " + context.getString(R.string.dialog_file_overwrite) + "\n" + PathUtils.formatPath(text));
                        }
                        dialog.show();
                    }
                } else if (decision.kind == 3) {
                    // Settled without UI: group 3, and autoResolve true, which is the flag the
                    // dialogs otherwise set from the user's apply-to-all choice.
                    Decision decision3 = decision;
                    decision3.group = 3;
                    decision3.autoResolve = true;
                    task.cancelWithArgs(5, new Object[]{decision3});
                } else if (decision.kind != 4) {
                    if (decision.kind == 5) {
                        // Opens the authorization dialog shortly after, through the alarm service
                        Intent intent = new Intent(context, ShowDialogActivity.class);
                        // A new task is needed when the context starting the activity is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The extras tell the started activity to ask for authorization and which
                        // task the request belongs to.
                        intent.putExtra("needAuth", true);
                        intent.putExtra("task_id", task.getTaskId());
                        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    } else if (decision.kind == 6) {
                        final FileDecision fileDecision = (FileDecision) decision;
                        new RecycleFailedDialog(context, fileDecision.file, new RecycleFailedDialog.OnRecycleDecision() {
                            @Override
                            public void onDecision(int choice, boolean applyToAll) {
                                // The dialog's choice is stored as the group unchanged, unlike the
                                // overwrite dialog, whose choices are mapped to group numbers.
                                fileDecision.group = choice;
                                fileDecision.autoResolve = applyToAll;
                                task.cancelWithArgs(5, new Object[]{decision});
                            }
                        }).show();
                    } else if (decision.kind == 7) {
                        // Confirming copies the password into filePath, the encrypt-filename
                        // option into flag and the email into extra; cancelling sets filePath to
                        // null, which is what the task receives.
                        new PasswordDialog(context, true) {
                            @Override
                            protected void onConfirm() {
                                // Statistics are sent only when the dialog's context is the
                                // explorer activity; the two path checks are independent, so a
                                // path that passes both sends both events.
                                if (mContext instanceof FileExplorerActivity) {
                                    FileExplorerActivity explorer = (FileExplorerActivity) mContext;
                                    if (PathUtils.isSdCardPath(explorer.getCurrentPath())) {
                                        StatisticsManager.getInstance().onEvent("encrypt_lb", "sd_encrypt");
                                    }
                                    if (PathUtils.isLocalPath(explorer.getCurrentPath())) {
                                        // The local-path case reports through CardStatistics,
                                        // while the decrypt branch below sends a plain event for
                                        // the same check.
                                        CardStatistics.reportEncrypt(mContext);
                                    }
                                }
                                FilePathDecision encryptParams = (FilePathDecision) decision;
                                encryptParams.filePath = getPassword();
                                encryptParams.flag = isEncryptFilename();
                                encryptParams.extra = getEmail();
                                task.cancelWithArgs(5, new Object[]{decision});
                                dismiss();
                            }

                            @Override
                            protected void onCancel2() {
                                ((FilePathDecision) decision).filePath = null;
                                task.cancelWithArgs(5, new Object[]{decision});
                                dismiss();
                            }
                        }.show();
                    } else if (decision.kind == 8) {
                        // Same shape as kind 7, but the password goes into path and the
                        // isAgainNoPassword result into confirmed; a null path marks a cancel.
                        final CryptoParams cryptoParams = (CryptoParams) decision;
                        new PasswordDialog(context, false) {
                            @Override
                            protected void onConfirm() {
                                if (mContext instanceof FileExplorerActivity) {
                                    FileExplorerActivity explorer = (FileExplorerActivity) mContext;
                                    if (PathUtils.isSdCardPath(explorer.getCurrentPath())) {
                                        StatisticsManager.getInstance().onEvent("encrypt_lb", "sd_decrypt");
                                    }
                                    if (PathUtils.isLocalPath(explorer.getCurrentPath())) {
                                        StatisticsManager.getInstance().onEvent("encrypt_lb", "lp_decrypt");
                                    }
                                }
                                cryptoParams.path = getPassword();
                                cryptoParams.confirmed = isAgainNoPassword();
                                task.cancelWithArgs(5, new Object[]{decision});
                                dismiss();
                            }

                            @Override
                            protected void onCancel2() {
                                cryptoParams.path = null;
                                task.cancelWithArgs(5, new Object[]{decision});
                                dismiss();
                            }
                        }.show();
                    } else if (decision.kind == 9) {
                        final ContentDecision uriDecision = (ContentDecision) decision;
                        // The request receives the decision's targetName and sourceName, and
                        // exactly one of the two callbacks below resumes the task.
                        SdCardPermissionRequest.create(context, uriDecision.targetName, uriDecision.sourceName).requestAccess(path, new SdCardPermissionRequest.GrantCallback() {
                            @Override
                            public void onCompleted(boolean applyToAll) {
                                // Completion without a granted uri resolves to group 3 and shows
                                // the auth-failed toast, posted again to the UI thread because the
                                // callback thread is not fixed here.
                                uriDecision.group = 3;
                                uriDecision.applyToAll = applyToAll;
                                uriDecision.mimeType = path;
                                task.cancelWithArgs(5, new Object[]{uriDecision});
                                StringUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(R.string.netdisk_auth_failed);
                                    }
                                });
                            }

                            @Override
                            public void onUriGranted(Uri uri, boolean applyToAll) {
                                // A null uri gives group 3 like a failure; a granted uri gives
                                // group 4 and is stored on the decision for the task to use.
                                if (uri == null) {
                                    uriDecision.group = 3;
                                } else {
                                    uriDecision.group = 4;
                                    uriDecision.uri = uri;
                                }
                                // Both callbacks copy the handler's path into mimeType, so the
                                // task receives the same value whether access was granted or not.
                                uriDecision.mimeType = path;
                                uriDecision.applyToAll = applyToAll;
                                task.cancelWithArgs(5, new Object[]{uriDecision});
                            }
                        });
                    } else if (decision.kind == 10) {
                        final PathDecision info = (PathDecision) decision;
                        // The message names the package and its readable path; when AdbUtil
                        // returns a text for the error mode, it is added on a new line.
                        String text = context.getString(R.string.adb_install_failed_description, info.name, PathUtils.getReadablePath(info.path));
                        String container = AdbUtil.getInstallErrorMessage(context, info.mode);
                        if (container != null) {
                            text += "\n" + container;
                        }
                        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder(context);
                        builder.setTitle(R.string.apk_notify_in_fail);
                        builder.setMessage(text);
                        // Not cancelable, so the dialog closes only through a button: skip sets
                        // group 2, cancel sets group 3, and both resume the task.
                        builder.setCancelable(false);
                        builder.setPositiveButton(context.getString(R.string.confirm_skip), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                decision.group = 2;
                                task.cancelWithArgs(5, new Object[]{decision});
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                decision.group = 3;
                                task.cancelWithArgs(5, new Object[]{decision});
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    } else {
                        // Every kind without its own branch is settled like kind 3, so adding a
                        // new kind here needs its own branch to reach any prompt.
                        Decision decision2 = decision;
                        decision2.group = 3;
                        decision2.autoResolve = true;
                        task.cancelWithArgs(5, new Object[]{decision2});
                    }
                }
            }
        });
    }

    // Files whose target supports it get the detailed overwrite dialog, others the simple one
    private BaseDialog createDialog(final Task task, final ResultHook resultHook) {
        // Example: a file copied to a remote path that is not resumable fails the inner test and
        // gets the simple dialog, while a directory always gets it, whatever the target.
        if (!resultHook.source.getFileType().isDirectory() && (!PathUtils.isRemotePath(resultHook.target.getAbsolutePath()) || PathUtils.isResumablePath(resultHook.target.getAbsolutePath()))) {
            boolean applyToAll;
            // Only a CopyTask can turn the apply-to-all option off; every other task type offers
            // it.
            if (task instanceof CopyTask) {
                applyToAll = ((CopyTask) task).canApplyToAll();
            } else {
                applyToAll = true;
            }
            FileOverwriteDialog fileOverwriteDialog = new FileOverwriteDialog(context, resultHook.source, resultHook.target, new FileOverwriteDialog.OnOverwriteDecision() {
                @Override
                public void onDecision(int choice, boolean applyToAll) {
                    // Mapping: overwrite 1, resume 4, skip 2, none 3, and any other choice 5.
                    if (choice == FileOverwriteDialog.CHOICE_OVERWRITE) {
                        resultHook.group = 1;
                    } else if (choice == FileOverwriteDialog.CHOICE_RESUME) {
                        resultHook.group = 4;
                    } else if (choice == FileOverwriteDialog.CHOICE_SKIP) {
                        resultHook.group = 2;
                    } else if (choice == FileOverwriteDialog.CHOICE_NONE) {
                        resultHook.group = 3;
                    } else {
                        resultHook.group = 5;
                    }
                    resultHook.autoResolve = applyToAll;
                    task.cancelWithArgs(5, new Object[]{resultHook});
                }
            }, true, applyToAll, resultHook.overwrite);
            fileOverwriteDialog.setCancelable(true);
            return fileOverwriteDialog;
        } else {
            // The simple dialog has no resume choice, so only groups 1 (overwrite) and 2 can
            // result.
            return new OverwriteDialog(context, new OverwriteDialog.OverwriteCallback() {
                @Override
                public void onResult(boolean overwrite, boolean applyToAll) {
                    if (overwrite) {
                        resultHook.group = 1;
                    } else {
                        resultHook.group = 2;
                    }
                    resultHook.autoResolve = applyToAll;
                    task.cancelWithArgs(5, new Object[]{resultHook});
                }
            }, true);
        }
    }
}
