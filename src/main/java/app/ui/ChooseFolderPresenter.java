/*
 * Presenter for choosing folders of type 4 by browsing the file system, with a limit of 10. setup
 * opens the folder saved in BackupConfig, or the default path, and loads the type-4 paths already
 * in BackupDatabase. confirmSelection inserts only the selected paths not already saved, adds
 * their number to selectedCount, leaves select mode and sets the activity result. The activity is
 * not finished here. Back presses leave select mode first, then go up one folder, then reset
 * navigation and switch the view to mode 1.
 */
package app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.autobackup.activity.BackupConfig;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.view.ChooseFolderView;
import com.velvatra.android.view.FeaturedGridViewWrapper;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

public class ChooseFolderPresenter extends BaseFolderMode {

    // 之前已保存的
    private ArrayList<String> existingPaths = new ArrayList<>();
    private ChooseFolderView folderView;

    public ChooseFolderPresenter(ChooseFolderView rootView) {
        super(rootView);
        folderView = rootView;
        folderView.setGridType(3);
    }

    @Override
    public void setup() {
        BackupConfig config = BackupConfig.getInstance();
        // 恢复之前保存的目录
        if (config != null && config.folder != null) {
            folderView.browseTo(config.folder);
            // The saved folder is cleared after use, so it is restored only once.
            config.folder = null;
        } else {
            folderView.browseTo(PathUtils.getDefaultPath());
        }
        folderView.reloadFolders();
        folderView.resetNavigation();
        folderView.getActivity().setTitle(R.string.auto_backup_choose_folder);
        folderView.setAddressBarVisible(true);
        // 加载已保存的文件夹记录
        List<BackupFolder> list = BackupDatabase.getInstance(folderView.getContext()).queryFolders(4);
        for (BackupFolder backupFolder : list) {
            existingPaths.add(backupFolder.path);
        }
        // The limit check starts from the number of folders already saved for type 4.
        selectedCount = list.size();
    }

    @Override
    public boolean onItemSelect(RecyclerView parent, View view, int position, boolean selected, boolean byKey) {
        // Allows 10 folders, in place of the base class's 5.
        selectItem(10, position);
        return true;
    }

    @Override
    public void confirmSelection() {
        // 添加新的备份文件夹记录，保留原有数据
        ArrayList<BackupFolder> backupList = new ArrayList<>();
        for (FileEntry2 file : folderView.getSelectedItems()) {
            // Paths already saved are skipped, so confirming never inserts duplicates of earlier
            // rows.
            if (existingPaths.contains(file.getPath())) {
                continue;
            }
            BackupFolder backupFolder = new BackupFolder();
            backupFolder.path = file.getPath();
            backupFolder.type = 4;
            backupList.add(backupFolder);
        }
        BackupDatabase.getInstance(folderView.getContext()).insertFolders(backupList);
        // Only newly inserted paths add to the count. For 3 saved folders and 4 selected items
        // where 1 is already saved, the count becomes 6.
        selectedCount += backupList.size();
        folderView.changeMode(1);
        folderView.setSelectMode(false);
        // 更新备份文件夹总计数量
        setResultCount(selectedCount);
    }

    @Override
    public boolean handleItemClick(FeaturedGridViewWrapper.GridViewHolder holder, int position) {
        // Outside select mode a click is not treated as selection, and false is returned.
        if (!folderView.isSelectMode()) {
            return false;
        }
        return toggleItem(position, 10);
    }

    @Override
    public boolean onBackPressed() {
        // Back first cancels the selection, then climbs one folder level, and only at the root
        // leaves browsing. Every branch returns true, so back is always consumed here.
        if (folderView.isSelectMode()) {
            folderView.clearSelection();
            folderView.setSelectMode(false);
            return true;
        }
        if (!folderView.isAtRoot()) {
            folderView.navigateUp();
            return true;
        }
        folderView.resetNavigation();
        folderView.changeMode(1);
        return true;
    }

    @Override
    public void onListUpdated(List<FileEntry2> list) {
        // An empty listing leaves select mode, since nothing in it can be selected.
        if (list.isEmpty()) {
            folderView.setSelectMode(false);
        }
    }

    @Override
    public void onSelectionChanged(List<FileEntry2> files) {
        // 恢复之前保存的选中项
        BackupConfig config = BackupConfig.getInstance();
        if (config != null) {
            List<FileEntry2> selectedItems = config.pendingItems;
            // Pending items saved by saveState are reselected when the matching entries appear in
            // the new list, compared with equals. They are then cleared so the restore happens
            // once.
            if (!selectedItems.isEmpty()) {
                folderView.setSelectMode(true);
                for (int i = 0; i < files.size(); i++) {
                    // 有相同的
                    if (selectedItems.contains(files.get(i))) {
                        folderView.toggleSelection(i);
                    }
                }
                selectedItems.clear();
            }
        }
    }

    /**
     * 保存选中项
     */
    @Override
    public void saveState(BackupConfig config) {
        super.saveState(config);
        if (folderView.isSelectMode()) {
            // Pending items are saved only in select mode, on top of the base class's changes.
            config.pendingItems = folderView.getSelectedItems();
        }
    }
}
