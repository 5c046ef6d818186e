/*
 * Lists every file whose name ends with the encrypted suffix, found by a recursive search of each
 * storage root. It also lets the user pick files to encrypt from a chooser, and decrypts a tapped
 * file through a DecryptTask. When a decrypt task reaches status 4, the shared taskListener copies
 * the paths it returns into pendingFiles and schedules onDirectoryChanged(true) 200 ms later.
 * appendPendingItems, which showFiles calls, merges pendingFiles into the listed files. The
 * hasCollectedFiles flag keeps pendingFiles alive for exactly one scroll-to-top change after a
 * collection.
 */
package com.velvatra.android.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.widget.FileChooserDialog;
import com.velvatra.fs.FileEntry2;
import com.velvatra.android.pop.TaskHandler;
import com.velvatra.android.util.TypedMap;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.FileSystemException;
import com.velvatra.fs.impl.local.LocalFileEntry;

import app.ui.BrowserConfig;
import app.ui.DecryptTask;
import app.ui.EncryptTask;
import app.ui.Task;
import app.ui.TaskStatusListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * File list for the encrypted area, with a chooser for adding files to encrypt and a merge of
 * files returned by decrypt tasks. It lists the encrypted files of the storage; a tap on one
 * decrypts it with the password it asks for.
 */
public class EncryptListView extends ActivityTabs {


    public EncryptListView(Activity activity, BrowserConfig config, FileViewCallback fileViewCallback) {
        super(activity, config, fileViewCallback);
    }

    /**
     * Besides the base report, sends the "encrypt_lb" event with from=hp; a JSONException while
     * building the extra info is only logged, and the event is then not sent.
     */
    @Override
    protected void reportEntryStatistics() {
        super.reportEntryStatistics();
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("from", "hp");
            StatisticsManager.getInstance().report("encrypt_lb", extraInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onViewShown() {
        super.onViewShown();
    }

    @Override
    public void onViewHidden() {
        super.onViewHidden();
    }

    @Override
    protected int getThemeResId() {
        return R.style.TextAppearance_Compat_Notification_Time_Media;
    }

    /**
     * Ignores the requested mode and always passes 6 to the superclass, so this list cannot be
     * switched to another view mode.
     */
    @Override
    public void setViewMode(int viewMode) {
        super.setViewMode(6);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Sizes the header to full width and to the root view's measured height as it stands when
        // initViews runs.
        AppBarLayout.LayoutParams lp = new AppBarLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getRootView().getMeasuredHeight());
        headerView.setLayoutParams(lp);
        // A tap on the empty-state image opens the encrypt chooser; updateEmptyState decides
        // whether the image is clickable at all.
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileChooser();
            }
        });
    }

    /**
     * Inside a subdirectory the empty state is a plain folder notice with a non-clickable image;
     * at the top level it shows the encrypt notice and makes the image clickable, so the click
     * handler from initViews can open the chooser.
     */
    @Override
    protected void updateEmptyState() {
        if (PathUtils.isSubDirectory(currentPath)) {
            setEmptyTextRes(R.string.folder_empty);
            emptyImage.setImageResource(R.drawable.none_folder);
            emptyImage.setClickable(false);

        } else {
            setEmptyTextRes(R.string.encrypt_wrapper_empty_notice);
            emptyImage.setImageResource(R.drawable.btn_new_normal);
            emptyImage.setClickable(true);
        }
        super.updateEmptyState();
    }

    /**
     * Set when a decrypt task's paths were collected; the next onDirectoryChanged(true) consumes
     * it, so those paths survive that one refresh.
     */
    private boolean hasCollectedFiles = false;
    /**
     * Decrypted files to merge into the listing; null until a decrypt task reports status 4, and
     * reset to null by a scroll-to-top change that follows no collection.
     */
    private List<FileEntry2> pendingFiles;

    /**
     * Trace: a collection sets the flag, the delayed refresh calls here with true, and the flag is
     * cleared while pendingFiles is kept. The next call with true finds the flag false and drops
     * pendingFiles. A call with false leaves both untouched.
     */
    @Override
    public void onDirectoryChanged(boolean scrolltToTop) {
        if (scrolltToTop) {
            if (!hasCollectedFiles) {
                pendingFiles = null;
            }
            hasCollectedFiles = false;
        }
        super.onDirectoryChanged(scrolltToTop);
    }

    /**
     * Adds pendingFiles to the caller's list in place, then sorts the combined list with
     * fileComparator when one is set, so decrypted files are ordered among the found ones; the
     * same entries are added on every call until onDirectoryChanged clears them.
     */
    @Override
    public void appendPendingItems(List<FileEntry2> list) {
        if (pendingFiles != null) {
            list.addAll(pendingFiles);
        }
        if (fileComparator != null) {
            sortFiles(list, fileComparator);
        }
        super.appendPendingItems(list);
    }

    public void showFileChooser() {
        // The hidden-files setting is read once here, so changing it while the chooser is open
        // does not change what it shows.
        final boolean showHidden = AppSettings.getInstance().showHiddenFiles();
        final FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(FileEntry2 fileEntry2) {
                if (fileEntry2.getName().startsWith(".") && !showHidden)
                    return false;
                else
                    return true;
            }
        };
        // Rooted at the default path; canSelectFolder returning false limits the selection to
        // files.
        final FileChooserDialog chooser = new FileChooserDialog(context,
                AppContextHolder.getDefaultPath(), filter, true) {
            @Override
            protected boolean canSelectFolder() {
                return false;
            }
        };
        chooser.setTitle(context.getText(R.string.action_encrypt));
        chooser.setPositiveButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final List<FileEntry2> list = chooser.getSelectedFiles();
                // With nothing selected a toast is shown and the chooser stays open, since only
                // the else branch dismisses it.
                if (list.size() == 0) {
                    ToastUtils.show(context, R.string.grid_item_not_selected, Toast.LENGTH_SHORT);
                } else {
                    chooser.dismiss();
                    // Requires context to be a FileExplorerActivity; any other context makes this
                    // cast throw ClassCastException.
                    encryptFiles((FileExplorerActivity) context, list);

                }

            }
        });
        chooser.setNegativeButton(context.getString(R.string.confirm_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        chooser.show(true);
    }

    private void encryptFiles(final FileExplorerActivity parent, final List<FileEntry2> list) {
        // Every status change of the encrypt task, not just its last, schedules its own delayed
        // refresh, so one task can trigger several reloads.
        EncryptTask.start(parent, list, new TaskStatusListener() {
            @Override
            public void onTaskStatusChange(Task task, int oldStatus, int newStatus) {
                refreshAfterDelay();
            }
        });
    }

    /**
     * Reloads 200 ms later on uiHandler; because it passes true, the reload also applies the
     * keep-or-drop rule for pendingFiles in onDirectoryChanged.
     */
    private void refreshAfterDelay() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onDirectoryChanged(true);
            }
        }, 200);
    }

    @Override
    public void onPaused() {
        super.onPaused();
    }
    private TaskStatusListener taskListener=new TaskStatusListener() {
        @Override
        public void onTaskStatusChange(Task task, int oldStatus, int newStatus) {
            // Only status 4 acts. Collecting runs before the refresh is posted, so
            // hasCollectedFiles is already true when the delayed onDirectoryChanged(true) runs.
            if(newStatus==4) {
                collectPendingFiles(task);
                refreshAfterDelay();
            }
        }
    };
    private void collectPendingFiles(Task task) {
        if (task instanceof DecryptTask) {
            // The flag is set even when the task returns no paths, which still keeps any earlier
            // pendingFiles through the next refresh.
            hasCollectedFiles = true;
            List<String> paths = ((DecryptTask)task).popTask();
            if(pendingFiles==null) {
                // A copy-on-write list lets appendPendingItems iterate a snapshot while another
                // thread adds entries, without ConcurrentModificationException.
                pendingFiles=(List<FileEntry2>)new CopyOnWriteArrayList<FileEntry2>();
            }
            for (String p: paths) {
                // Each path becomes a local file entry; the same path collected twice is listed
                // twice.
                FileEntry2 e = new LocalFileEntry(new File(p));
                pendingFiles.add(e);
            }
        }
    }

    /**
     * Returns the same listener that decrypt() registers, so a task started elsewhere can feed its
     * decrypted paths into this list.
     */
    public TaskStatusListener getTaskListener() {
        return taskListener;
    }

    @Override
    protected void initAdapter() {
        setItemBinder(new ItemBinder() {
            @Override
            public View createItemView() {
                return inflater.inflate(R.layout.folder_grid_item, recyclerView, false);
            }

            @Override
            public GridViewHolder createViewHolder(View view) {
                return new BaseFolderGridView.BaseItemHolder(view);
            }

            @Override
            public void bindItemView(GridViewHolder holder, int position) {
                // Every item gets the same unknown-format icon and no checkbox, whatever its type.
                holder.title.setText(getItem(position).getName());
                holder.icon.setImageResource(R.drawable.format_unkown);
                holder.checkBox.setVisibility(View.GONE);
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(android.support.v7.widget.RecyclerView view, View itemView, int position) {
                FileEntry2 file = getItem(position);
                // Only a non-null entry whose name ends with the encrypted suffix starts a
                // decrypt; other taps do nothing.
                if (file != null && file.getName().endsWith(PathUtils.ENCRYPTED_SUFFIX)) {
                    decrypt(file);
                }
            }
        });
    }

    /**
     * Decrypts the file with the password its dialog asks for; a wrong one leaves it as it is,
     * and the task's message says why.
     */
    private void decrypt(FileEntry2 file) {
        DecryptTask task = new DecryptTask(activity, Collections.singletonList(file));
        task.setDecisionListener(new TaskHandler(activity));
        // The shared listener collects the decrypted paths on status 4 and schedules the refresh.
        task.addStatusListener(taskListener);
        task.addStatusListener(new TaskStatusListener() {
            @Override
            public void onTaskStatusChange(final Task task, int oldStatus, int newStatus) {
                final Object error = task.getResult().payload;
                // On status 5 with an ErrorInfo payload, the message is toasted through uiHandler,
                // so it appears on that handler's thread whatever thread reports the status.
                if (newStatus == 5 && error instanceof app.ui.TaskResult.ErrorInfo) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(context, ((app.ui.TaskResult.ErrorInfo) error).message, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
        // Both listeners are added before start, so no status change of the task is missed.
        task.start();
    }

    /** The encrypted files of every storage volume, with the files the last decrypt gave back. */
    @Override
    protected void showFiles(FileEntry2 dir, TypedMap info) {
        // dir and info are not used: the list is always the storage-wide search, not the contents
        // of currentPath.
        List<FileEntry2> files = new ArrayList<FileEntry2>();
        for (String root : PathUtils.getStorageRoots()) {
            try {
                // A root whose search throws is logged and skipped; the other roots are still
                // searched.
                for (FileEntry2 file : FileSystem.getInstance().search(root,
                        "name=" + PathUtils.ENCRYPTED_SUFFIX + "&&recursion=true")) {
                    // The name test keeps only entries ending with the suffix, whatever else the
                    // search query matches.
                    if (file.getName().endsWith(PathUtils.ENCRYPTED_SUFFIX)) {
                        files.add(file);
                    }
                }
            } catch (FileSystemException e) {
                e.printStackTrace();
            }
        }
        // The data is cleared first, and the found files then go through appendPendingItems, which
        // adds pendingFiles and sorts before calling the base implementation. With nothing found,
        // updateEmptyState shows the empty notice.
        setData(new ArrayList<FileEntry2>());
        appendPendingItems(files);
        showContent();
        updateEmptyState();
    }
}
