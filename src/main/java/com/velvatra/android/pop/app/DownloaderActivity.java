/*
 * Handles an incoming download link by checking its URI and then starting a local download at once
 * or, on devices with PCS support, offering a choice between downloading now and downloading to
 * PCS. Local downloads pass through createLocalDownloadDialog and its overloads down to
 * createLocalDownloadDialogWithOptions, which builds a DownloadTask, wraps it in a TaskDialog,
 * shows it and starts the task. PCS downloads build a PcsDownloadTask from the stored token and
 * get their dialog from createPcsProgressDialog. When no token is stored, showPcsLoginChoice runs
 * first, and onActivityResult forwards results to the login dialog kept by PcsManager. The static
 * lastMimeType, set in onCreate, is read by both statistics listeners.
 */
package com.velvatra.android.pop.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.statistics.CardStatistics;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.dialog.TaskDialog;
import com.velvatra.android.ui.pcs.PcsLoginDialog;
import com.velvatra.android.ui.pcs.PcsLoginHelper;
import com.velvatra.android.ui.pcs.PcsManager;
import com.velvatra.android.ui.pcs.PcsRegisterDialog;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.impl.pcs.PcsFile;

import app.ui.DownloadNotifier;
import app.ui.DownloadTask;
import app.ui.OnTaskPostListener;
import app.ui.PcsDownloadTask;
import app.ui.Task;
import app.ui.TaskResult;
import app.ui.TaskStatusListener;

import java.io.File;

public class DownloaderActivity extends BaseActivity {

    /**
     * Static, so listeners built in the static helpers can read it. It holds the type of the last
     * intent handled by onCreate, or null when that intent carried no type.
     */
    private static String lastMimeType = null;
    /**
     * Decoded text of the intent data, set once in onCreate and read later by the choice dialog
     * and showDownloadProgress.
     */
    private String url = null;

    private StatisticsManager statistics = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statistics = StatisticsManager.getInstance();
        // The extra defaults to false, so the event is skipped only when a caller sets it to true.
        boolean islocalopen = getIntent().getBooleanExtra("islocalopen", false);
        if(!islocalopen) {
            statistics.reportEvent("act3", "download_manager");
        }
        Uri data = getIntent().getData();
        // Without data there is nothing to download, so the activity shows a message and finishes
        // instead of staying open with no UI.
        if (data == null) {
            showMessageById(R.string.download_not_url_message);
            finish();
            return;
        }
        // Only ftp, ftps, sftp, http and https are accepted. A file: or content: URI, for example,
        // ends with a toast and finish.
        if (!isSupportedScheme(data)) {
            ToastUtils.show(this, R.string.url_invalid, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        // Percent escapes are turned back into text, so "a%20b" becomes "a b". The tasks receive
        // this decoded form.
        url = Uri.decode(data.toString());
        lastMimeType = getIntent().getType();
        // Without PCS support no choice is offered and the local download starts straight away.
        if (!DeviceUtils.isPcsSupported()) {
            showDownloadProgress(url, lastMimeType);
            return;
        }

        // Shared by the choice dialog and the login dialogs, so cancelling at any of these steps
        // closes the activity.
        final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        };

        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle(R.string.action_download);
        dialog.setOnCancelListener(cancelListener);
        dialog.setSelectable(false);
        // The item index picks the path: 0 downloads locally and any other index goes to PCS.
        dialog.setItems(new String[]{
                        getString(R.string.download_now),
                        getString(R.string.download_pcs)
                }
                , -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            showDownloadProgress(url, getIntent().getType());
                        } else {
                            // An empty stored token means the user must log in or register first.
                            // The callback then starts the PCS download.
                            if (StringUtils.isEmpty((AppSettings.getInstance().getPcsToken()))) {
                                PcsLoginDialog.LoginCallback callback = new PcsLoginDialog.LoginCallback() {
                                    @Override
                                    public void onResult(boolean success, String info, String errmsg) {
                                        // The download starts only when success is true and the
                                        // third callback argument is non-empty. In every other
                                        // case the callback does nothing.
                                        if (success && !StringUtils.isEmpty(errmsg)) {
                                            startPcsDownload(DownloaderActivity.this, url, true);
                                        }
                                    }
                                };

                                showPcsLoginChoice(DownloaderActivity.this, callback, cancelListener);
                            } else {
                                startPcsDownload(DownloaderActivity.this, url, true);
                            }
                        }
                        // Dismisses the choice dialog after the chosen path has been started.
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * A URI with no scheme, such as a relative one, returns false. The comparison ignores case, so
     * "HTTP" passes.
     */
    private static boolean isSupportedScheme(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) return false;
        return scheme.equalsIgnoreCase("ftp")
                || scheme.equalsIgnoreCase("ftps")
                || scheme.equalsIgnoreCase("sftp")
                || scheme.equalsIgnoreCase("http")
                || scheme.equalsIgnoreCase("https");
    }

    /**
     * Login flows may return through another activity. The result goes to the login dialog that
     * showPcsLoginChoice stored in PcsManager, if one is stored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PcsLoginDialog loginHelper = PcsManager.getInstance().getLoginDialog();
        if (loginHelper != null) {
            loginHelper.onActivityResult(requestCode, data, resultCode);
        }
    }

    /**
     * Closing the download dialog also finishes the activity. createLocalDownloadDialog has
     * already shown the dialog and started the task by the time this listener is attached.
     */
    private void showDownloadProgress(String url, String mimeType) {
        BaseDialog dialog = createLocalDownloadDialog(this, this.url, mimeType);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * Starts a PCS download of url using the stored token. The dialog is shown and the statistics
     * listener added before start.
     */
    public static void startPcsDownload(Activity activity, String url, boolean showProgress) {
        String token = AppSettings.getInstance().getPcsToken();
        final PcsDownloadTask task = new PcsDownloadTask(FileSystem.getInstance(activity), token, url);
        TaskDialog dialog = createPcsProgressDialog(activity, task, showProgress);
        dialog.show();
        task.addPostTaskListener(new OnTaskPostListener() {
            @Override
            public void onPostTask(Task sender, boolean canceled) {
                // Reads sender.getResult() once the task has finished and reports it under "pcs"
                // with the shared static lastMimeType.
                CardStatistics.reportDownload("pcs", lastMimeType, sender.getResult().status);
            }
        });
        task.start();
    }

    /**
     * A PcsFile is passed to the task as is. Any other entry goes to the string constructor with
     * an empty path, because path is set only for a PcsFile. No statistics listener is added here,
     * unlike startPcsDownload.
     */
    public static void startDownloadFromFile(Activity activity, FileEntry2 file, boolean showProgress) {
        String path = "";
        if (file instanceof PcsFile) {
            path = ((PcsFile) file).path;
        }
        String token = AppSettings.getInstance().getPcsToken();
        PcsDownloadTask task;
        if (file instanceof PcsFile) {
            task = new PcsDownloadTask(FileSystem.getInstance(activity), token, (PcsFile) file);
        } else {
            task = new PcsDownloadTask(FileSystem.getInstance(activity), token, path);
        }
        // The path is appended to the label with no separator, so a label "Download" and a path
        // "/a.txt" give "Download/a.txt".
        task.setDescription(activity.getString(R.string.action_download) + path);
        TaskDialog dialog = createPcsProgressDialog(activity, task, showProgress);
        dialog.show();
        task.start();
    }

    /**
     * Builds the dialog but does not show it: autoShow is off and the overridden show leaves
     * showing to callers. showProgress only decides whether dismissal also finishes the activity.
     */
    private static TaskDialog createPcsProgressDialog(final Activity activity, final PcsDownloadTask task,
                                                      final boolean showProgress) {
        final String title = activity.getString(R.string.download_pcs);
        // Computed once from the remote file name and used as the last fallback in
        // getErrorMessage.
        final String failureMessage = activity.getString(R.string.download_failure_message,
                PathUtils.getFileName(task.remoteFile.path));
        TaskDialog dialog = new TaskDialog(activity, title, task) {
            @Override
            protected String getSuccessMessage() {
                return activity.getString(R.string.download_sucessfully_message,
                        PathUtils.getFileName(task.remoteFile.path));
            }

            @Override
            protected String getCancelMessage() {
                return activity.getString(R.string.download_cancel_message,
                        task.remoteFile.path);
            }

            @Override
            protected String getErrorMessage(TaskResult taskResult) {
                // A matching status code wins even when a payload is present. For other codes, an
                // ErrorInfo payload gives its message, any other payload gives its toString, and
                // no payload gives failureMessage. A null result gives null.
                if (taskResult != null) {
                    // map known status codes to readable messages
                    if (taskResult.status == 2) {
                        return "系统错误";
                    } else if (taskResult.status == 3) {
                        return "资源未找到";
                    } else if (taskResult.status == 4) {
                        return "下载超时";
                    } else if (taskResult.status == 5) {
                        return "下载失败";
                    } else if (taskResult.status == 6) {
                        return "存储空间不够";
                    } else if (taskResult.status == 7) {
                        return "任务已取消";
                    } else if (taskResult.status == 36013) {
                        return "下载任务太多，添加失败";
                    } else if (taskResult.status == 36020) {
                        return "无效的下载源";
                    }else if (taskResult.status == 36001) {
                        return "错误的参数";
                    }
                    if (taskResult.payload != null) {
                        if (taskResult.payload instanceof TaskResult.ErrorInfo) {
                            return ((TaskResult.ErrorInfo) taskResult.payload).message;
                        } else {
                            return taskResult.payload.toString();
                        }
                    } else {
                        return failureMessage;
                    }
                }
                return null;
            }

            @Override
            protected void onTaskDone(Task finishedTask) {
                // Converts the remote file's full path to a local path and reports it to
                // DownloadNotifier as a one-element list.
                String localPath = PathUtils.toLocalPath(task.remoteFile.getFullPath());
                DownloadNotifier.getInstance().notifyFinished(java.util.Collections.singletonList(localPath));
            }

            @Override
            public void show() {
                showDialog();
            }

            @Override
            protected void cancelTask(Task task) {
                // Sets stopped on a PcsDownloadTask before the base cancel runs. Other task types
                // go straight to super.
                if (task instanceof PcsDownloadTask) {
                    ((PcsDownloadTask) task).stopped = true;
                }
                super.cancelTask(task);
            }
        };
        dialog.setAutoShow(false);
        dialog.setProgressText(activity.getString(R.string.download_pcs_progress_help));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismissal the task is paused unless its status is 4.
                if (task.getStatus() != 4) {
                    task.pause();
                }

                // startPcsDownload from onCreate passes true, so dismissing this dialog also
                // closes DownloaderActivity.
                if (showProgress) {
                    activity.finish();
                }
            }
        });
        dialog.unregister();
        return dialog;
    }

    /**
     * Passes a null title, so no "title" extra is put on the task. The returned dialog is already
     * shown and its task already started.
     */
    public static BaseDialog createLocalDownloadDialog(final Activity activity, final String url, String mimeType) {
        return createDownloadDialog(activity, url, mimeType, null);
    }


    public static BaseDialog createDownloadDialog(final Activity activity,
                                                  final String url,
                                                  final String mimeType,
                                                  final String title) {
        // Uses the configured download path with no status listener, and with recoverable and
        // autoOpen both true.
        return createDownloadDialogWithOptions(activity, AppSettings.getInstance().getDownloadPath(), url, null, true, mimeType, true, title);
    }

    public static BaseDialog createDownloadDialogWithOptions(final Activity activity,
                                                             final String savePath,
                                                             final String url,
                                                             final TaskStatusListener listener,
                                                             final boolean recoverable,
                                                             final String mimeType,
                                                             final boolean autoOpen,
                                                             final String title) {
        // Fixes temporary to false. Only callers of the longer overload can mark a download as
        // temporary.
        return createLocalDownloadDialogWithOptions(activity,
                savePath,
                url, listener,
                recoverable, mimeType,
                autoOpen, title, false);
    }


    public static BaseDialog createLocalDownloadDialogWithOptions(final Activity activity,
                                                                  final String savePath,
                                                                  final String url,
                                                                  final TaskStatusListener listener,
                                                                  final boolean recoverable,
                                                                  final String mimeType,
                                                                  final boolean autoOpen,
                                                                  final String title,
                                                                  boolean temporary) {
        // mkdirs also creates any missing parents. The task receives the absolute form of this
        // directory.
        File saveDir = new File(savePath);
        if (!saveDir.exists())
            saveDir.mkdirs();

        String title2 = activity.getString(R.string.action_download);
        final String failureMessage = activity.getString(R.string.download_failure_message, PathUtils.getFileName(url));
        final Task task = new DownloadTask(FileSystem.getInstance(activity),
                url, saveDir.getAbsolutePath(), recoverable, mimeType);
        // The title extra is added only for a non-empty title, so null or "" adds nothing.
        if (StringUtils.isNotEmpty(title)) {
            task.putExtra("title", title);
        }
        // The cast gives access to the DownloadTask fields autoOpen and temporary, which must be
        // set before start.
        DownloadTask downloadtask = (DownloadTask) task;
        downloadtask.autoOpen = autoOpen;
        downloadtask.temporary = temporary;
        // The description is the action label, one space, then the name PathUtils.getFileName
        // takes from url.
        task.setDescription(title2.concat(" ").concat(PathUtils.getFileName(url)));
        if (listener != null) {
            task.addStatusListener(listener);
        }
        final TaskDialog dialog = new TaskDialog(activity, title2, task) {
            @Override
            protected String getErrorMessage(TaskResult taskResult) {
                // Any non-null payload yields the same generic failureMessage and the status is
                // not examined. A null result or a null payload yields null.
                if (taskResult != null) {
                    if (taskResult.payload != null) {
                        return failureMessage;
                    }
                }
                return null;
            }

            @Override
            protected void onTaskCanceled(Task task) {
                // Removes the target file on cancel. Any exception is ignored so the cancel
                // handling still completes.
                try {
                    new File(((DownloadTask) task).getTargetPath())
                            .delete();
                } catch (Exception e) {
                }
            }

            @Override
            protected String getSuccessMessage() {
                return getContext().getString(R.string.download_sucessfully_message,
                        PathUtils.getFileName(url));
            }

            @Override
            protected String getCancelMessage() {
                return getContext().getString(R.string.download_cancel_message,
                        PathUtils.getFileName(url));
            }
        };
        // Registered before start, so the report is in place by the time the task finishes.
        task.addPostTaskListener(new OnTaskPostListener() {
            @Override
            public void onPostTask(Task sender, boolean canceled) {
                CardStatistics.reportDownload("local", lastMimeType, sender.getResult().status);
            }
        });
        // With autoShow off, the explicit show puts the dialog up and unregister runs before
        // start, so the dialog exists before the task begins.
        dialog.setAutoShow(false);
        dialog.show();
        dialog.unregister();
        task.start();
        return dialog;
    }

    /**
     * Offers registration or login. Whichever dialog the user picks receives the callback and
     * cancel listener. Only the login dialog is stored in PcsManager, so only it receives
     * onActivityResult.
     */
    public static void showPcsLoginChoice(final Activity activity,
                                          final PcsLoginDialog.LoginCallback callback,
                                          final DialogInterface.OnCancelListener cancelListener) {
        DialogInterface.OnClickListener loginListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PcsLoginDialog loginDialog = new PcsLoginDialog(activity);
                loginDialog.setCallback(callback);
                loginDialog.setOnCancelListener(cancelListener);
                loginDialog.showLogin(true);
                PcsManager.getInstance().setLoginDialog(loginDialog);
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener registerListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PcsRegisterDialog registerDialog = new PcsRegisterDialog(activity);
                registerDialog.setCallback(callback);
                registerDialog.setOnCancelListener(cancelListener);
                registerDialog.showRegister(true);
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener directLoginListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PcsLoginHelper loginHelper = new PcsLoginHelper(activity);
                loginHelper.startLogin();
                loginHelper.setCallback(callback);
                loginHelper.setOnCancelListener(cancelListener);
                dialog.dismiss();
            }
        };
        // A non-null last account adds a middle button that logs in directly through
        // PcsLoginHelper. Otherwise only register and login are offered.
        if (AppSettings.getInstance().getLastAccount(0L) != null) {
            new BaseDialog.DialogBuilder(activity)
                    .setTitle(R.string.download_pcs)
                    .setMessage(R.string.pcs_share_login)
                    .setLeftButton(R.string.register, registerListener)
                    .setMiddleButton(R.string.toolbar_directly, directLoginListener)
                    .setRightButton(R.string.action_login, loginListener)
                    .setOnCancelListener(cancelListener)
                    .show();
        } else {
            new BaseDialog.DialogBuilder(activity)
                    .setTitle(R.string.download_pcs)
                    .setMessage(R.string.pcs_share_login)
                    .setNegativeButton(R.string.register, registerListener)
                    .setPositiveButton(R.string.action_login, loginListener)
                    .setOnCancelListener(cancelListener)
                    .show();
        }
    }
}
