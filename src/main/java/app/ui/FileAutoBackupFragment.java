/*
 * Specializes the settings screen for folder backup, type 4, keeping the switch state and last
 * backup time in AppSettings2. On each refresh it turns the switch off unless premium is available
 * and, when the fragment arguments carry folder paths, offers to add them as backup folders,
 * skipping paths already saved and stopping at ten folders in total.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FileAutoBackupFragment extends AutoBackupSettingFragment {


    @Override
    protected void refreshViews() {
        super.refreshViews();

        headImage.setImageResource(R.drawable.ic_file_backup_b);
        watchTv.setText(R.string.watch_backup_file);
        // Without premium the stored switch is forced off, so the checkbox never shows an enabled
        // backup the user cannot use.
        if (!isPremiumAvailable()) {
            AppSettings2.getInstance().setFileAutoBackupEnabled(false);
        }
        switchCheckBox.setChecked(AppSettings2.getInstance().isFileAutoBackupEnabled());

        Bundle args = getArguments();
        ArrayList<String> foldersToAdd = null;
        if (args != null) {
            foldersToAdd = args.getStringArrayList("folder_path");
            // The arguments are cleared after reading, so a later refresh does not offer the same
            // folders again.
            args.clear();
        }

        if (foldersToAdd != null && foldersToAdd.size() > 0) {
            showAddFolderDialog(foldersToAdd);
        }
    }

    private void showAddFolderDialog(final ArrayList<String> folders) {
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder(getActivity());
        builder.setTitle(R.string.auto_backup_add_folder);
        builder.setMessage(getString(R.string.auto_backup_folder_add_paths_tips, folders.size()));
        builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                List<String> add = new ArrayList<String>();
                FragmentActivity activity = getActivity();
                // Existing type-4 folders decide both the ten-folder limit and which new paths are
                // already saved.
                List<BackupFolder> exist = BackupDatabase.getInstance(activity).queryFolders(4);
                int count = exist.size();
                // at most 10 folders
                if (count >= 10) {
                    ToastUtils.show(activity, getString(R.string.auto_backup_up_to_n_folders,
                                    10), Toast.LENGTH_LONG);
                    return;
                } else if (count > 0) {
                    List<String> oldPaths = new ArrayList<String>();
                    for (BackupFolder folder : exist) {
                        oldPaths.add(folder.path);
                    }
                    for (String newPath : folders) {
                        if (!oldPaths.contains(newPath)) {
                            add.add(newPath);
                        }
                    }
                } else {
                    // With no saved folders every offered path is taken as is.
                    add = folders;
                }

                if (add.size() == 0) {
                    ToastUtils.show(activity, R.string.auto_backup_folder_add_paths_unneed, Toast.LENGTH_LONG);
                    return;
                }

                int failTimes = 0;
                ArrayList<BackupFolder> subsequent = new ArrayList<BackupFolder>();
                for (String path : add) {
                    BackupFolder folder = new BackupFolder();
                    folder.path = path;
                    folder.type = 4;
                    subsequent.add(folder);
                    // Insertion stops once saved plus new folders reach 10; e.g. 8 saved and 5
                    // offered insert 2 and report 3 as failed, and 0 saved with 10 offered inserts
                    // all ten with no failures.
                    if (subsequent.size() + count >= 10) {
                        failTimes = add.size() - subsequent.size();
                        break;
                    }
                }
                BackupDatabase.getInstance(activity).insertFolders(subsequent);

                if (failTimes > 0) {
                    ToastUtils.show(activity, getString(R.string.auto_backup_up_to_n_folders,
                                    10) +
                                    getString(R.string.auto_backup_folder_add_paths_fail, failTimes),
                                    Toast.LENGTH_LONG);
                } else {
                    ToastUtils.show(activity,
                            getString(R.string.auto_backup_folder_add_paths_success, subsequent.size()),
                            Toast.LENGTH_LONG);
                }
                // The count is read back from the database so the path text matches what was
                // actually stored.
                setPathCount(BackupDatabase.getInstance(getActivity()).queryFolders(4).size());
            }

        });
        builder.setNegativeButton(getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected boolean isSwitchOn() {
        return AppSettings2.getInstance().isFileAutoBackupEnabled();
    }

    @Override
    protected boolean toggleSwitch() {
        boolean swOpen = isSwitchOn();
        // Writes the inverted value and mirrors it on the checkbox; the returned value is the new
        // state.
        AppSettings2.getInstance().setFileAutoBackupEnabled(swOpen ? false : true);
        switchCheckBox.setChecked(!swOpen);
        return !swOpen;
    }

    @Override
    protected long getLastBackupTime() {
        return AppSettings2.getInstance().getFileLastBackupTime();
    }

    @Override
    protected int getTitleRes() {
        return R.string.auto_backup_file_text;
    }

    @Override
    protected int pickGoogleAccount() {
        return 2;
    }

    @Override
    public int getBackupType() {
        return 4;
    }
}
