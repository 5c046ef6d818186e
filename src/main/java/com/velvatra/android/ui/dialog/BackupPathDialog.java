/*
 * Shows a dialog for choosing a backup destination, with a path field, an optional single-choice
 * list of FileEntry2 targets and a "set as default" checkbox. Every public constructor runs
 * initViews first, then sets title and path, then decides whether the checkbox is visible. The
 * highlighted row index is shared by the list adapter, the item click handler and the OK handler,
 * which reads it to pick the chosen entry. On OK, the path, that entry (or null) and the checkbox
 * state go to the OnBackupConfirmedListener given through setListener.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.fs.FileEntry2;

import java.util.List;

public class BackupPathDialog {

    /**
     * Built in initViews; setTitle, show and both button handlers depend on it, so initViews must
     * run before any of them.
     */
    private BaseDialog dialog;
    private EditText pathInput;
    private ListView backupList;
    private Context context;
    private BackupAdapter backupAdapter;
    /**
     * Index into files of the highlighted row; it starts at 0 and stays there if selectDefault
     * finds no entry matching the saved default path.
     */
    private int selectedIndex = 0;
    /**
     * Stays null unless files is non-empty when OK is pressed, so listeners can receive a null
     * file.
     */
    private FileEntry2 selectedFile;
    /**
     * Only the list-taking constructor sets this, and it does so before initViews, which reads it
     * to decide whether the list is shown.
     */
    private List<FileEntry2> files;
    private CheckBox defaultCheckBox;
    private OnBackupConfirmedListener listener;

    /**
     * Reached only through the boolean constructor, which runs with files still null, so the list
     * and tip are hidden and the checkbox starts checked.
     */
    private BackupPathDialog(Context context) {
        this.context = context;
        initViews();
    }

    public BackupPathDialog(Context context, String title, String defPath, List<FileEntry2> tFiles) {
        this.context = context;
        this.files = tFiles;
        initViews();
        setTitle(title);
        setPath(defPath);
        // Hiding the checkbox also lifts the empty-path check in the OK handler, because that
        // check applies only while the checkbox is visible.
        defaultCheckBox.setVisibility(View.GONE);
    }

    public BackupPathDialog(Context context, String title, String defPath) {
        this(context, title, defPath, true);
    }

    public BackupPathDialog(Context context, String title, String defPath, boolean hasDefault) {
        this(context);
        setTitle(title);
        setPath(defPath);
        // With hasDefault false the checkbox is hidden, so an empty path is accepted on OK.
        defaultCheckBox.setVisibility(hasDefault ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        LayoutInflater iii = ThemedLayoutInflater.wrap(context);
        LinearLayout view = (LinearLayout) iii.inflate(
                R.layout.dialog_pcs_backup_path, null);

        pathInput = (EditText) view.findViewById(R.id.input);
        dialog = new BaseDialog.DialogBuilder(context).setView(view)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Editable pathInputEdit = pathInput.getEditableText();
                        String path = pathInputEdit.toString();
                        // An empty path is rejected with a toast only while the checkbox is
                        // visible; the early return skips both dismissing and notifying.
                        if (path.equals("") && defaultCheckBox.getVisibility() != View.GONE) {
                            ToastUtils.show(context, R.string.pcs_bckup_path_empty, Toast.LENGTH_SHORT);
                            return;
                        }
                        dialog.dismiss();
                        if (listener != null) {
                            // The entry is read from selectedIndex at click time, so the last row
                            // tapped wins.
                            if (files != null && files.size() > 0) {
                                selectedFile = files.get(selectedIndex);
                            }
                            // The listener is called after dismiss; with no listener set,
                            // confirming only closes the dialog.
                            listener.onConfirm(path, selectedFile, defaultCheckBox.isChecked());
                        }

                    }
                })
                .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        backupList = (ListView) view.findViewById(R.id.net_disk_backup_list);
        TextView backupPathTip = (TextView) view.findViewById(R.id.net_disk_backup_tips);
        String tipString = context.getResources().getString(R.string.net_disk_backup_choose);
        backupPathTip.setText(tipString);
        defaultCheckBox = (CheckBox) view.findViewById(R.id.setAsDefault);
        // With entries present, the saved default is preselected before the adapter is attached,
        // so the first draw already marks it; with none, the list and tip are hidden and the
        // checkbox is pre-checked.
        if (files != null && files.size() > 0) {
            selectDefault();
            setupList();
            backupList.setVisibility(View.VISIBLE);
            backupPathTip.setVisibility(View.VISIBLE);
        } else {
            backupList.setVisibility(View.GONE);
            backupPathTip.setVisibility(View.GONE);
            defaultCheckBox.setChecked(true);
        }

    }

    private void selectDefault() {
        // Linear scan for the first entry whose remote path equals the saved default; among
        // duplicates the first match wins, and no match leaves index 0.
        String defaultBackupPath = AppSettings.getInstance().getDefaultBackupPath();
        for (int i = 0; i < files.size(); i++) {
            FileEntry2 f = files.get(i);
            if (f.getRemotePath().equals(defaultBackupPath)) {
                selectedIndex = i;
                break;
            }
        }
    }

    private void setupList() {
        backupAdapter = new BackupAdapter(context);
        backupList.setAdapter(backupAdapter);

        backupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redraws every row so the checked image moves from the old selection to the new
                // one.
                selectedIndex = position;
                backupAdapter.notifyDataSetChanged();
            }
        });
        final int fileCount = files.size();
        int itemHeight = measureItemHeight();
        // More than three entries cap the height at three and a half rows, e.g. itemHeight 100
        // with 5 files gives 350; otherwise the rows fit exactly, e.g. 2 files give 200.
        int listHeight = fileCount > 3 ? (int) (itemHeight * 3.5f) : (fileCount * itemHeight);
        ViewGroup.LayoutParams layoutParams = backupList.getLayoutParams();
        // The new height is written only when the list already has layout params; otherwise it
        // keeps the height from its layout.
        if (layoutParams != null) {
            layoutParams.height = listHeight;
        }
    }

    private int measureItemHeight() {
        LayoutInflater lnf = LayoutInflater.from(this.context);
        View view = lnf.inflate(R.layout.item_netdisk_backup_choose, null, false);
        // Measures a throwaway row with UNSPECIFIED specs to get its natural height, which
        // setupList uses as the row unit.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private class BackupAdapter extends BaseAdapter {

        private Context context;

        private BackupAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; selection is tracked by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BackupItemHolder holder;
            // Standard view recycling: new rows are inflated and their child views cached in a
            // holder stored as the tag, and recycled rows reuse that holder.
            if (convertView == null) {
                LayoutInflater lnf = LayoutInflater.from(this.context);
                convertView = lnf.inflate(R.layout.item_netdisk_backup_choose, null, false);
                holder = new BackupItemHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.net_disk_backup_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.net_disk_backup_icon);
                convertView.setTag(holder);
            } else {
                holder = (BackupItemHolder) convertView.getTag();
            }
            CharSequence name;
            FileEntry2 file = files.get(position);
            // Each row shows a fixed prefix followed by the entry name.
            name = "GDrive:" + file.getName();
            holder.nameView.setText(name);
            // Only the row at selectedIndex gets the pressed checkbox image, which gives
            // single-choice behaviour.
            if (position == selectedIndex) {
                holder.iconView.setImageResource(R.drawable.btn_checkbox_pressed);
            } else {
                holder.iconView.setImageResource(R.drawable.btn_checkbox_normal);
            }

            return convertView;
        }

        private class BackupItemHolder {
            TextView nameView;
            ImageView iconView;
        }
    }

    public void setPath(String defPath) {
        if (pathInput != null) {
            pathInput.setText(defPath);
            // Selecting the whole default text lets the first keystroke replace it.
            pathInput.selectAll();
        }
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setListener(OnBackupConfirmedListener listenert) {
        this.listener = listenert;
    }

    public interface OnBackupConfirmedListener {
        void onConfirm(String path, FileEntry2 file, boolean isDefault);
    }

    public void show() {
        dialog.show();
    }
}
