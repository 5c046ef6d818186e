/*
 * Lists the folders already registered for automatic backup and lets the user remove them or go on
 * to add more. setup reads the type 4 folders from BackupDatabase, turns each path into a file
 * entry, sorts them with the host's comparator and hands them to the host. In selection mode the
 * confirm button deletes the chosen folders after a confirmation dialog. Outside selection mode it
 * switches the host to mode 2. selectedCount starts as the stored folder count and goes down for
 * each deletion that succeeds. saveState and onSelectionChanged carry the current selection
 * through BackupConfig.getCurrent().selectedFolders, so it can be restored when the list is
 * rebuilt.
 */
package app.ui;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.autobackup.activity.BackupConfig;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.view.ChooseFolderView;
import com.velvatra.android.view.FeaturedGridViewWrapper;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.local.LocalFileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackupFolderPresenter extends BaseFolderMode {
    private ChooseFolderView host;

    public BackupFolderPresenter(ChooseFolderView host) {
        super(host);
        this.host = host;
        host.setCategoryMask(3);
        host.setAddressBarVisible(false);
        host.getActivity().setTitle(R.string.auto_backup_file_text);
    }

    @Override
    public void setup() {
        ArrayList<BackupFolder> folders = BackupDatabase.getInstance(host.getContext()).queryFolders(4);
        // The result count starts at the number of stored folders; removeSelected lowers it.
        selectedCount = folders.size();
        List<FileEntry2> fileEntrys = new ArrayList<>();
        for (BackupFolder folder : folders) {
            FileEntry2 fileEntry = LocalFileUtils.createFileEntry(folder.path);
            fileEntrys.add(fileEntry);
        }
        host.prepareList();
        Collections.sort(fileEntrys, host.getComparator());
        host.setFolders(fileEntrys);

    }

    @Override
    public void confirmSelection() {
        // In selection mode the button reads "delete" (see updateConfirmButton), so the user
        // confirms before anything is removed.
        if (host.isSelectionMode()) {
            BaseDialog dialog = new BaseDialog(host.getContext());
            dialog.setConfirmButton(host.getContext().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    removeSelected();
                    dialog.dismiss();
                }
            });
            dialog.setCancelButton(host.getContext().getString(R.string.confirm_cancel), null);
            dialog.setMessage(host.getContext().getString(R.string.auto_backup_confirm_remove));
            dialog.show();
        } else {
            host.changeMode(2);
        }
    }

    private void removeSelected() {
        List<FileEntry2> selectedItems = host.getSelectedItems();
        // One BackupFolder object is reused for every delete. Only type and path are set, and type
        // 4 matches the query in setup.
        BackupFolder folder = new BackupFolder();
        for (FileEntry2 file : selectedItems) {
            folder.type = 4;
            folder.path = file.getAbsolutePath();
            // The count goes down only when the database reports a deleted row. For example, 5
            // stored and 2 deleted gives setResultCount(3).
            if (BackupDatabase.getInstance(host.getContext()).deleteFolder(folder)) {
                selectedCount--;
            }
        }
        // The selected entries are removed from the host's list directly, then a full adapter
        // refresh redraws it.
        host.getItems().removeAll(selectedItems);
        host.getRecyclerView().getAdapter().notifyDataSetChanged();
        host.setActive(false);
        setResultCount(selectedCount);
    }

    @Override
    public void onListUpdated(List<FileEntry2> list) {
        // When no folders are left there is nothing to select, so selection mode is left.
        if (list.isEmpty()) {
            host.setActive(false);
        }
    }

    @Override
    public void updateConfirmButton() {
        TextView button = host.getAddButton();
        // The button is enabled by default. It is disabled only in selection mode when nothing is
        // selected.
        button.setEnabled(true);
        if (host.isSelectionMode()) {
            button.setText(R.string.action_delete);
            if (host.getSelectedCount() == 0) {
                button.setEnabled(false);
            }
        } else {
            // Outside selection mode the label depends on whether any folder exists yet; a null
            // list counts as empty.
            if (host.getItems() == null || host.getItems().isEmpty()) {
                button.setText(R.string.auto_backup_add_folder);
            } else {
                button.setText(R.string.auto_backup_add_more_folder);
            }
        }
    }

    @Override
    public void showEmptyHint(TextView hint) {
        hint.setText(R.string.auto_backup_no_folder);
    }

    @Override
    public void onSelectionChanged(List<FileEntry2> list) {
        // Restores a selection saved by saveState. Each list entry found in the saved list by
        // contains is selected by its index. The saved list is then cleared, so the restore
        // happens only once.
        BackupConfig config = BackupConfig.getCurrent();
        if (config != null) {
            List<FileEntry2> selectedFolders = config.selectedFolders;
            if (!selectedFolders.isEmpty()) {
                host.setActive(true);
                for (int i = 0; i < list.size(); i++) {
                    FileEntry2 folder = list.get(i);
                    if (selectedFolders.contains(folder)) {
                        host.selectItem(i);
                    }
                }
                selectedFolders.clear();
            }
        }

    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves selection mode and consumes the event; only a second press reaches the
        // base class.
        if (host.isSelectionMode()) {
            host.setActive(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public boolean onItemClick(RecyclerView parent, View view, int position) {
        // Plain clicks are consumed with no action, so a tap on a folder does not open it.
        return true;
    }

    @Override
    public boolean onItemSelect(RecyclerView parent, View view, int position, boolean selected, boolean longPressed) {
        // A select gesture outside selection mode enters it with the pressed item selected; inside
        // selection mode it is only consumed here.
        if (!host.isSelectionMode()) {
            host.setActive(true);
            host.selectItem(position);
        }
        return true;
    }

    @Override
    public void saveState(BackupConfig config) {
        super.saveState(config);
        if (host.isSelectionMode()) {
            // The selection is saved only in selection mode, which is the case onSelectionChanged
            // restores.
            config.selectedFolders = host.getSelectedItems();
        }
    }

    @Override
    public boolean handleItemClick(FeaturedGridViewWrapper.GridViewHolder holder, int position) {
        return false;
    }

}
