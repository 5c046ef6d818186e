/*
 * Lists transferred files for the transfer process screen. New batches go on top, and each row is
 * bound by TransferViewHolder. A tap on a file passes its path to InstallHelper. A tap on a
 * directory opens a single-select FileChooserDialog rooted there, and a file picked in that dialog
 * goes to InstallHelper too. Both paths cast the context to an Activity, so the adapter must be
 * built with one.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.utils.InstallHelper;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.android.widget.FileChooserDialog;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

import java.util.ArrayList;
import java.util.List;

public class TransferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<FileEntry2> items;
    /**
     * Passed to each holder's bind call for every row.
     */
    private boolean selectable = false;

    public TransferAdapter(Context context, boolean selectable) {
        this.items = new ArrayList<FileEntry2>();
        this.context = context;
        this.selectable = selectable;
    }

    public void addItems(List<FileEntry2> items) {
        // Inserts the batch at index 0 and keeps its order, so adding [c, d] to [a, b] gives [c,
        // d, a, b]; no notify happens here.
        this.items.addAll(0, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_transfer_process_item, null, false);
        return new TransferViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FileEntry2 entry = items.get(position);

        TransferViewHolder viewHolder = (TransferViewHolder) holder;
        viewHolder.bind(context, entry, selectable);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Directories open the chooser at their own path; any other entry is passed
                // straight to InstallHelper.
                if (entry.getFileType().isDirectory()) {
                    showFilePicker(entry.getPath());
                } else {
                    Activity activity = (Activity) context;
                    InstallHelper.install(activity, null, entry.getPath());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    private void showFilePicker(String rootPath) {
        // Read when the dialog opens, so a later settings change does not affect a dialog already
        // shown.
        final boolean showHidden = AppSettings.getInstance().isShowHidden();
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(FileEntry2 file) {
                // Accepts names that do not start with a dot, and accepts all names when hidden
                // files are shown.
                if (!file.getName().startsWith(".") || showHidden) {
                    return true;
                }

                return false;
            }
        };

        // The chooser starts at rootPath, and setInitialPath below uses the same path before
        // refresh loads the listing.
        FileChooserDialog dialog =
                new FileChooserDialog((Activity) context, rootPath, filter, 7);

        dialog.setMultiSelect(false);
        dialog.setCancelable(true);
        dialog.setNegativeButton(context.getString(R.string.confirm_cancel), null);
        dialog.setMode(7);
        dialog.setTitle(null);
        dialog.setInitialPath(rootPath);
        dialog.refresh();

        dialog.setFileClickListener(new ActivityTabs.FileClickListener() {
            @Override
            public void onFileClick(FileEntry2 file) {
                // A file picked in the chooser goes to the same install call as a file tapped in
                // the list.
                InstallHelper.install((Activity) context, null, file.getPath());
            }
        });

        dialog.show();
    }
}
