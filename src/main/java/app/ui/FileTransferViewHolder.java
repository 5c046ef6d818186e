/*
 * Binds one history row to a local entry: its icon, name, formatted size and date, and a check box
 * that mirrors and updates the entry's selection.
 */
package app.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.velvatra.fs.util.SizeFormatter;

import java.text.SimpleDateFormat;

/**
 * A sent or received file of the send page's history: the history row's views, bound to a local
 * entry whose tick is its selection.
 */
public class FileTransferViewHolder extends HistoryViewHolder {

    public FileTransferViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(final LocalFileEntry entry, BaseSelectAdapter.GroupInfo groupInfo) {
        ThumbnailLoader.displayFileIcon(entry, fileIcon);
        nameText.setText(entry.getName());
        sizeText.setText(SizeFormatter.formatSize(entry.length()));
        dateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(entry.lastModified()));
        // The old listener is cleared before setChecked so that rebinding a recycled row does not
        // fire the previous entry's listener and overwrite that entry's selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(entry.isSelected);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                entry.isSelected = isChecked;
                // Selection changes reach the entry's listener only when one is set, with null as
                // the third argument.
                if (entry.selectionListener != null) {
                    entry.selectionListener.onSelectionChanged(entry, isChecked, null);
                }
            }
        });
    }
}
