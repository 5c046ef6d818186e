/*
 * Fills one transfer list row from a FileEntry2: an icon, a display name, the size for files only,
 * and the modified date. The constructor finds the views once, and bind sets them for each entry.
 * The display name comes, in order of preference, from the "displayname" extra, then the entry's
 * name, then the last part of its path.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.fs.FileEntry2;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.util.SizeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class TransferViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView fileName;
    public TextView fileSize;
    public TextView status;
    /**
     * One formatter per holder, so rows do not share a SimpleDateFormat instance.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public TransferViewHolder(View view) {
        super(view);

        bindViews();
    }

    public void bindViews() {
        this.icon = (ImageView) itemView.findViewById(R.id.file_icon);
        this.fileName = (TextView) itemView.findViewById(R.id.tv_transfer_file_name);
        this.fileSize = (TextView) itemView.findViewById(R.id.tv_transfer_file_size);
        this.status = (TextView) itemView.findViewById(R.id.tv_status);
    }

    public void bind(final Context context, FileEntry2 file, boolean selectable) {
        FileImageLoader.displayFileIcon(file, icon);

        String edName = file.getName();
        // A null name falls back to the file name taken from the entry's path.
        if (edName == null) {
            edName = PathUtils.getFileName(file.getPath());
        }

        String displayName = edName;

        // A non-null "displayname" extra replaces the name and must be a String, or the cast
        // throws.
        if (file.getExtra("displayname") != null) {
            displayName = (String) file.getExtra("displayname");
        }

        fileName.setText(displayName);

        // Directories hide the size, with GONE freeing its space; files show it formatted by
        // SizeFormatter.
        if (file.getFileType().isDirectory()) {
            fileSize.setVisibility(View.GONE);
        } else {
            fileSize.setVisibility(View.VISIBLE);
            fileSize.setText(SizeFormatter.formatSize(file.getSize()));
        }

        // Formats the modified time as year-month-day; if formatting throws, the exception is
        // printed and the status keeps its previous text.
        try {
            String tradeTime = dateFormat.format(file.getModifiedTime());
            this.status.setText(tradeTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
