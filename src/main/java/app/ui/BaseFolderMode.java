/*
 * Base presenter for choosing backup folders. It lists files under a path on a background thread,
 * groups them by parent folder, counts the files in each folder as the "item_count" extra, sorts
 * the groups with the view's comparator and posts them to the UI. Selection is tracked as changes
 * against folders already in BackupDatabase: selectedItems holds new picks, removedItems holds
 * saved folders the user deselected, and selectedCount is the saved total. finishWithSelection
 * writes those changes and returns the new total as the activity result. saveState and
 * restoreSelection carry the pending changes through BackupConfig.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.autobackup.activity.BackupConfig;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.android.view.BaseFolderGridView;
import com.velvatra.android.view.FeaturedGridViewWrapper;
import com.velvatra.android.view.HasAddButton;
import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.FileSystemException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 备份文件夹选择的基类，数据一次性加载完
 */
public abstract class BaseFolderMode implements FolderPresenter {
    /**
     * Number of folders already saved for this type; restoreSelection sets it from the database
     * and finishWithSelection adjusts it by the pending changes.
     */
    protected int selectedCount;
    // 被替换的文件夹
    private final List<FileEntry2> removedItems = new ArrayList<>();
    // 新选中的文件夹
    private final List<FileEntry2> selectedItems = new ArrayList<>();
    private final ActivityTabs view;

    public BaseFolderMode(ActivityTabs view) {
        this.view = view;
    }

    protected void loadFoldersAsync(final String path) {
        // Runs the listing off the main thread; results return to the UI through a post on the
        // view's root.
        BackgroundExecutor.execute(() -> loadFolders(path));
    }

    private void loadFolders(final String path) {
        List<FileEntry2> files;
        try {
            files = FileSystem.getInstance().listFiles(path);
        } catch (FileSystemException e) {
            // A listing failure is treated as an empty folder, so the view still shows content,
            // just with no items.
            files = new ArrayList<>();
        }
        Map<String, CustomNameFile> folderMap = new HashMap<>();
        List<FileEntry2> list = new ArrayList<>();
        for (FileEntry2 file : files) {
            String folderPath = PathUtils.getParentPath(file.getPath());
            if (PathUtils.isExcluded(folderPath)) {
                continue;
            }
            if (folderMap.containsKey(folderPath)) {
                CustomNameFile fileHelper = folderMap.get(folderPath);
                // Files sharing a parent share one entry. For files a/x, a/y and b/z, folder a
                // ends with item_count 2 and b with 1.
                fileHelper.putExtra("item_count", (Integer) fileHelper.getExtra("item_count") + 1);
            } else {
                CustomNameFile fileHelper = new CustomNameFile(folderPath);
                fileHelper.putExtra("item_count", 1);
                folderMap.put(folderPath, fileHelper);
                list.add(fileHelper);
                // Called on the background thread, once per new folder and before sorting, so an
                // override must not touch views.
                onItemAdded(fileHelper);
            }
        }
        Collections.sort(list, view.getComparator());

        // Posting to the root view moves the sorted list onto the UI thread before the view is
        // changed.
        view.getRootView().post(() -> onFoldersLoaded(list));
    }

    protected void onItemAdded(FileEntry2 item) {
        // to be overridden
    }

    @Override
    public void onListUpdated(List<FileEntry2> list) {
        // to be overridden
    }

    private void onFoldersLoaded(List list) {
        applyFolders(list);
    }

    private void applyFolders(List<FileEntry2> list) {
        view.showContent();
        // Each load clears pending picks and removals, so changes not yet saved through saveState
        // are lost on reload.
        selectedItems.clear();
        removedItems.clear();
        view.setFolders(list);
    }

    @Override
    public boolean onItemClick(RecyclerView parent, View view, int position) {
        return false;
    }

    @Override
    public boolean onItemSelect(RecyclerView parent, View view, int position, boolean seleted, boolean isUserInput) {
        // The default limit here is 5 folders.
        selectItem(5, position);
        return true;
    }

    /**
     * 选择文件夹项并进入选择模式
     *
     * @param limit 限定选择数量
     * @param position 条目位置
     */
    protected void selectItem(int limit, int position) {
        // Acts only when not yet in select mode: the first selection enters that mode.
        // canSelectMore returns true once the limit is reached, so true here means the selection
        // is refused.
        if (!view.isSelectMode()) {
            if (canSelectMore(limit)) {
                ToastUtils.show(view.getContext().getString(R.string.auto_backup_up_to_n_folders, limit));
                return;
            }
            FileEntry2 file = view.getItem(position);
            if (file == null) {
                return;
            }
            // Folders matching PathUtils.isExcluded by id cannot be selected at all.
            if (PathUtils.isExcluded(file.getId())) {
                ToastUtils.show(R.string.operation_not_supported_message);
                return;
            }
            view.setSelectMode(true);
            selectedItems.add(file);
            view.toggleSelection(position);
        }
    }

    @Override
    public void onSelectionChanged(List<FileEntry2> items) {
    }

    @Override
    public void updateConfirmButton() {
        TextView button = ((HasAddButton) view).getAddButton();
        button.setEnabled(true);
        // The confirm button is disabled with the at-least-one text when nothing is selected;
        // otherwise it shows the selected count.
        if (view.getSelectedCount() == 0) {
            button.setText(R.string.at_least_one_folder);
            button.setEnabled(false);
        } else {
            button.setText(view.getContext().getString(R.string.confirm_size, view.getSelectedCount()));
        }
    }

    @Override
    public boolean handleItemClick(FeaturedGridViewWrapper.GridViewHolder holder, int position) {
        return toggleItem(position, 5);
    }

    /**
     * 切换文件夹项的选中状态
     *
     * @param position  条目位置
     * @param limit 限制选择数量
     * @return 未能切换时返回 true
     */
    protected boolean toggleItem(int position, int limit) {
        // Returns true when the change is refused. At the limit only deselecting is allowed.
        // Deselecting a new pick drops it from selectedItems, and deselecting a saved folder adds
        // it to removedItems. Reselecting a removed folder cancels that removal; otherwise it
        // becomes a new pick. This method updates only these lists, not the view.
        boolean selected = view.isSelected(position);
        if (!selected && canSelectMore(limit)) {
            ToastUtils.show(view.getContext().getString(R.string.auto_backup_up_to_n_folders, limit));
            return true;
        }
        FileEntry2 file = view.getItems().get(position);

        if (PathUtils.isExcluded(file.getId())) {
            ToastUtils.show(R.string.operation_not_supported_message);
            return true;
        }
        if (selected) {
            if (!selectedItems.remove(file)) {
                removedItems.add(file);
            }
        } else {
            if (!removedItems.remove(file)) {
                selectedItems.add(file);
            }
        }
        return false;
    }

    @Override
    public boolean canSelectMore(int limit) {
        // Effective total is new picks plus saved minus removed. With 3 saved, 2 picked and 1
        // removed the total is 4; with limit 5 this returns false, so one more fits.
        return selectedItems.size() + selectedCount - removedItems.size() >= limit;
    }

    /**
     * Deletes each removed folder and then inserts all new picks in one batch for the given type.
     * The adjusted selectedCount is returned as the activity result and the activity is finished.
     * One BackupFolder object is reused for every delete.
     */
    protected void finishWithSelection(int type) {
        // 首先清理多余的历史文件夹记录
        BackupFolder backupFolder = new BackupFolder();
        for (FileEntry2 item : removedItems) {
            backupFolder.path = item.getPath();
            backupFolder.type = type;
            BackupDatabase.getInstance(view.getContext()).deleteFolder(backupFolder);
            --selectedCount;
        }
        // 根据新选中文件夹更新备份文件夹记录
        ArrayList<BackupFolder> backupList = new ArrayList<>();
        for (FileEntry2 item : selectedItems) {
            BackupFolder folder = new BackupFolder();
            folder.path = item.getPath();
            folder.type = type;
            backupList.add(folder);
            ++selectedCount;
        }
        BackupDatabase.getInstance(view.getContext()).insertFolders(backupList);
        // 返回更新后的总的文件夹数量
        setResultCount(selectedCount);
        view.getActivity().finish();
    }

    /**
     * 已选中的文件夹列表
     */
    protected void restoreSelection(List<FileEntry2> list, int type) {
        // The database set is loaded first and then adjusted by the pending changes saved in
        // BackupConfig. The resulting paths are marked selected in the given list.
        view.setSelectMode(true);
        HashSet<String> selectedPaths = loadExistingPaths(type);
        // selectedCount reflects only the database rows; the restored changes go into the diff
        // lists instead.
        selectedCount = selectedPaths.size();
        // 从BackupConfig恢复界面数据
        BackupConfig config = BackupConfig.getInstance();
        if (config != null) {
            // 添加之前添加的文件夹项
            for (FileEntry2 item : config.selectedItems) {
                selectedItems.add(item);
                selectedPaths.add(item.getPath());
            }
            // The config lists are cleared after copying, so the saved changes are applied once.
            config.selectedItems.clear();
            // 删除之前删除的文件夹项
            for (FileEntry2 item : config.removedItems) {
                removedItems.add(item);
                selectedPaths.remove(item.getPath());
            }
            config.removedItems.clear();
        }
        // 设置已选中备份目录的条目，将其显示为选中状态
        for (int i = 0; i < list.size(); i++) {
            FileEntry2 item = list.get(i);
            if (selectedPaths.contains(item.getPath())) {
                // Marks each list item whose path is in the adjusted set of saved plus picked
                // minus removed.
                view.toggleSelection(i);
            }
        }
    }

    /**
     * A HashSet makes the per-item contains check in restoreSelection fast.
     */
    private HashSet<String> loadExistingPaths(int type) {
        // 加载数据库中的所有备份文件夹列表
        ArrayList<BackupFolder> list = BackupDatabase.getInstance(view.getContext()).queryFolders(type);
        // 缓存所有备份文件夹列表，用hashset优化搜索
        HashSet<String> existingPaths = new HashSet<>();
        for (BackupFolder item : list) {
            existingPaths.add(item.path);
        }
        return existingPaths;
    }

    @Override
    public void clearSelection(boolean unselected) {
        selectedItems.clear();
        removedItems.clear();
    }

    @Override
    public void showEmptyHint(TextView emptyText) {
        emptyText.setText(R.string.folder_empty);
    }

    @Override
    public void saveState(BackupConfig config) {
        // The config holds these same list objects, not copies, so later edits here show through
        // the config.
        config.removedItems = removedItems;
        config.selectedItems = selectedItems;
    }

    final void setResultCount(int count) {
        Activity activity = view.getActivity();
        Intent result = new Intent();
        // Returns the total folder count under "extra_folder_count" with RESULT_OK; the caller of
        // finishWithSelection also finishes the activity.
        result.putExtra("extra_folder_count", count);
        activity.setResult(Activity.RESULT_OK, result);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press to the caller.
        return false;
    }

    @Override
    public void bindItem(BaseFolderGridView.BaseItemHolder holder, int position) {

    }
}
