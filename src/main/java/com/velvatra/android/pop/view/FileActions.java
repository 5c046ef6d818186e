package com.velvatra.android.pop.view;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.TaskHandler;
import com.velvatra.android.pop.app.compress.CompressListener;
import com.velvatra.android.pop.app.compress.CompressTask;
import com.velvatra.android.pop.app.compress.ExtractDialog;
import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.android.pop.utils.HideListManager;
import com.velvatra.android.pop.utils.PathTypes;
import com.velvatra.android.ui.dialog.BatchRenameDialog;
import com.velvatra.android.ui.dialog.ImageViewModeDialog;
import com.velvatra.android.ui.dialog.NameInputDialog;
import com.velvatra.android.ui.dialog.PropertyDialog;
import com.velvatra.android.ui.dialog.PropertyDialog3;
import com.velvatra.android.ui.dialog.SortDialog;
import com.velvatra.android.ui.dialog.ViewModeDialog;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.android.view.BaseFolderGridView;
import com.velvatra.android.widget.FileChooserDialog;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;

import app.ui.ArchiveTaskHandler;
import app.ui.DecryptTask;
import app.ui.DeleteTask;
import app.ui.EncryptTask;
import app.ui.FeedbackPrompts;
import app.ui.Task;
import app.ui.TaskStatusListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's file actions on the selected entries, each through the dialog or task that does it:
 * every one lists the shown page again once its work is done.
 */
class FileActions {

    private final FileExplorerActivity activity;

    FileActions(FileExplorerActivity activity) {
        this.activity = activity;
    }

    /** Lists the shown page again when the task has ended; done, when given, runs on success. */
    private TaskStatusListener refreshWhenDone(final Runnable done) {
        return new TaskStatusListener() {
            @Override
            public void onTaskStatusChange(Task task, int oldStatus, final int newStatus) {
                if (newStatus == 4 || newStatus == 5) {
                    activity.postOnUi(new Runnable() {
                        @Override
                        public void run() {
                            activity.refreshCurrentView();
                            if (newStatus == 4 && done != null) {
                                done.run();
                            }
                        }
                    });
                }
            }
        };
    }

    /** Asks, then deletes: into the recycle bin when its setting is on and the files are local ones outside it. */
    void delete(final List<FileEntry2> files) {
        ActionLogUtil.showDeleteDialog(activity, files, null, new ActionLogUtil.ActionCallback() {
            @Override
            public void onConfirm(final List<FileEntry2> confirmed) {
                String path = confirmed.get(0).getPath();
                boolean recycle = AppSettings.getInstance().isRecycleBinEnabled()
                        && PathTypes.getType(path) == PathTypes.LOCAL && !path.startsWith(DeleteTask.RECYCLE_DIR + "/");
                DeleteTask task = new DeleteTask(FileSystem.getInstance(activity), confirmed, false, recycle);
                task.setDecisionListener(new TaskHandler(activity));
                task.addStatusListener(refreshWhenDone(new Runnable() {
                    @Override
                    public void run() {
                        FeedbackPrompts.promptDeleteFile(activity, confirmed.get(0).getName());
                    }
                }));
                task.start();
            }
        });
    }

    /**
     * One entry is renamed in place (a bookmark keeps its target); an empty name or one that is taken
     * is refused. Several get the batch rename.
     */
    void rename(List<FileEntry2> files) {
        if (files.size() > 1) {
            new BatchRenameDialog(activity, files, activity.getCurrentPath()).show();
            return;
        }
        final FileEntry2 file = files.get(0);
        if (PathUtils.isShortcutPath(file.getAbsolutePath())) {
            // a bookmark is renamed with its target kept
            app.ui.FileDialogs.showRenameDialog(activity, file.getName(), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.refreshCurrentView();
                }
            });
            return;
        }
        NameInputDialog dialog = new NameInputDialog(activity, activity.getString(R.string.action_rename), file.getName());
        dialog.setSelectBaseName(!file.isDirectory());
        dialog.setValidator(new NameInputDialog.InputValidator() {
            @Override
            public boolean validate(String name) {
                if (name.equals(file.getName())) {
                    return true;
                }
                if (new File(new File(file.getAbsolutePath()).getParentFile(), name).exists()) {
                    ToastUtils.show(activity, R.string.operation_fail_file_exist, Toast.LENGTH_SHORT);
                    return false;
                }
                if (!ActionLogUtil.renameFile(activity, file, name, null, false, true)) {
                    ToastUtils.show(activity, R.string.operation_failed, Toast.LENGTH_SHORT);
                    return false;
                }
                activity.refreshCurrentView();
                return true;
            }
        });
        dialog.show();
    }

    /** One entry's properties; several entries, or entries of the recycle bin (which can be restored), together. */
    void showProperties(List<FileEntry2> files) {
        String path = activity.getCurrentPath();
        if (files.size() == 1 && !PathUtils.isRecycleBinPath(path)) {
            new PropertyDialog(activity, files.get(0)).show();
        } else {
            new PropertyDialog3(activity, files, path).show();
        }
    }

    /** Copies or moves the files into a folder the user picks. */
    void copyTo(final List<FileEntry2> files, final boolean move) {
        final FileChooserDialog chooser = new FileChooserDialog(activity, activity.getCurrentPath(), null, true, false);
        chooser.setTitleText(activity.getString(move ? R.string.action_move_to : R.string.action_copy_to));
        chooser.setPositiveButton(activity.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FileEntry2 target = chooser.getCurrentDirectory();
                dialog.dismiss();
                if (target != null) {
                    ActionLogUtil.copyFiles(activity, files, target, !move, false, refreshWhenDone(null), true);
                }
            }
        });
        chooser.setNegativeButton(activity.getString(R.string.confirm_cancel), null);
        chooser.show();
    }

    /** Asks the archive's name, then zips the files into the shown folder. */
    void compress(final List<FileEntry2> files) {
        final String folder = activity.getCurrentPath();
        String name = files.size() == 1 ? PathUtils.removeExtension(files.get(0).getName()) : new File(folder).getName();
        NameInputDialog dialog = new NameInputDialog(activity, activity.getString(R.string.action_compress), name + ".zip");
        dialog.setSelectBaseName(true);
        dialog.setValidator(new NameInputDialog.InputValidator() {
            @Override
            public boolean validate(String input) {
                File archive = new File(folder, input);
                if (archive.exists()) {
                    ToastUtils.show(activity, R.string.operation_fail_file_exist, Toast.LENGTH_SHORT);
                    return false;
                }
                List<String> paths = new ArrayList<String>();
                for (FileEntry2 file : files) {
                    paths.add(file.getAbsolutePath());
                }
                ActivityTabs page = activity.getCurrentPage();
                runArchiveTask(new CompressTask(page instanceof BaseFolderGridView ? (BaseFolderGridView) page : null,
                        activity, archive.getPath(), null, folder, null, paths, true, false, 0, null), true);
                return true;
            }
        });
        dialog.show();
    }

    /** Asks where to, then extracts the whole archive: beside it, into a folder named after it, or to a typed path. */
    void extract(FileEntry2 archive) {
        final String path = archive.getAbsolutePath();
        new ExtractDialog(activity, false, path, null, null, new ExtractDialog.ExtractListener() {
            @Override
            public void onResult(ExtractDialog dialog, ExtractDialog.ExtractResult result) {
                if (result == null) {
                    return;
                }
                File file = new File(path);
                String target = result.pathType == 3 ? result.path : result.pathType == 1 ? file.getParent()
                        : file.getParent() + "/" + PathUtils.removeExtension(file.getName());
                // a failed extract shows the task's error (message 2)
                ArchiveTaskHandler failure = new ArchiveTaskHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 2) {
                            ToastUtils.show(activity, String.valueOf(msg.obj), Toast.LENGTH_LONG);
                        }
                    }
                };
                runArchiveTask(new CompressTask(null, activity, path, null, target, null, null, true, true,
                        result.pathType, failure), false);
            }
        }).show();
    }

    private void runArchiveTask(CompressTask task, final boolean compressing) {
        task.setListener(new CompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                activity.refreshCurrentView();
                if (compressing) {
                    FeedbackPrompts.promptCompress(activity);
                }
            }
        });
        task.start();
    }

    /** Asks a password (twice), then encrypts the files in place. */
    void encrypt(List<FileEntry2> files) {
        EncryptTask.start(activity, files, refreshWhenDone(new Runnable() {
            @Override
            public void run() {
                FeedbackPrompts.promptEncrypt(activity);
            }
        }));
    }

    /** Asks the password, then decrypts the encrypted ones of the files. */
    void decrypt(List<FileEntry2> files) {
        DecryptTask task = new DecryptTask(activity, new ArrayList<FileEntry2>(files));
        task.setDecisionListener(new TaskHandler(activity));
        task.addStatusListener(refreshWhenDone(null));
        task.start();
    }

    /** Leaves the entries out of every list; the hide list shows them and brings them back. */
    void hide(List<FileEntry2> files) {
        for (FileEntry2 file : files) {
            HideListManager.hide(file.getAbsolutePath(), file.isDirectory());
        }
        HideListManager.save();
        activity.refreshCurrentView();
    }

    /** The sort grid: the chosen order is kept and the page listed in it. */
    void showSort() {
        final SortDialog dialog = new SortDialog(activity);
        dialog.setListener(new ViewModeDialog.OnGridClickListener() {
            @Override
            public void onGridClick(int position) {
                dialog.dismiss();
                sortBy(position);
            }
        });
        dialog.show();
    }

    /** A sort grid position (name, type, size, date; ascending, then descending) as the kept sort order. */
    private void sortBy(int position) {
        AppSettings.getInstance().setSortOrder(position % 4 * 2 + position / 4);
        activity.refreshCurrentView();
    }

    /** The view grid: the chosen mode is kept and the page shown in it; the picture pages pick albums or pictures. */
    void showViewMode() {
        String path = activity.getCurrentPath();
        final boolean pictures = PathUtils.isImageCategoryPath(path);
        final ViewModeDialog dialog = pictures ? new ImageViewModeDialog(activity) : new ViewModeDialog(activity);
        dialog.setModeListener(new ViewModeDialog.OnModeSelectedListener() {
            @Override
            public void onModeSelected(int mode) {
                dialog.dismiss();
                if (pictures) {
                    activity.openPath(mode == 0 ? "gallery://local/buckets/" : "pic://");
                    return;
                }
                AppSettings.getInstance().setViewMode(mode);
                ActivityTabs page = activity.getCurrentPage();
                if (page != null) {
                    page.setMode(mode);
                }
            }
        });
        dialog.setGridListener(new ViewModeDialog.OnGridClickListener() {
            @Override
            public void onGridClick(int position) {
                dialog.dismiss();
                sortBy(position);
            }
        });
        dialog.show();
    }
}
