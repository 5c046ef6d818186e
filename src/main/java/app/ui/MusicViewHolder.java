/*
 * Shows a local file entry as a list row with an icon, a name, a formatted size, a date and either
 * a checkbox or a more button. Select mode decides which of the two appears. Selection goes
 * through the checkbox: its listener copies the state to the entry and notifies the entry's
 * selection listener. The more button, a tap in select mode and a long press all work by changing
 * the checkbox. Outside select mode a tap opens the entry as a folder or a file.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.view.SendHomeFragment;
import com.velvatra.fs.util.SizeFormatter;

import java.text.SimpleDateFormat;

public class MusicViewHolder extends SelectableHolder {
    public ImageView icon;
    public TextView fileName;
    public TextView fileSize;
    public TextView date;
    public ImageView moreButton;

    public MusicViewHolder(Context context) {
        super(context, R.layout.file_transfer_classify_music_item);
    }

    @Override
    protected void initViews(View view) {
        this.icon = (ImageView) view.findViewById(R.id.file_transfer_icon);
        this.fileName = (TextView) view.findViewById(R.id.tv_file_name);
        this.fileSize = (TextView) view.findViewById(R.id.tv_file_size);
        this.date = (TextView) view.findViewById(R.id.file_transfer_txt_date);
        // Unlike the image holders, this checkbox keeps its default clickability, so a tap on it
        // toggles it directly.
        this.checkBox = (CheckBox) view.findViewById(R.id.file_transfer_item_right_icon_iv);

        this.moreButton = (ImageView) view.findViewById(R.id.grid_item_more_iv);
        // Set once when the views are found; it shows the checkbox and checks it, which through
        // the listener set in bind selects the current entry.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(true);
            }
        });
    }

    @Override
    public void bind(final Object object) {
        // Detached before any checked state is restored, so recycling a row does not report a
        // selection change for its previous entry.
        this.checkBox.setOnCheckedChangeListener(null);
        final LocalFileEntry entry = (LocalFileEntry) object;

        FileImageLoader.displayFileIcon(entry, this.icon);
        fileName.setText(entry.getName());
        fileSize.setText(SizeFormatter.formatSize(entry.getSize()));

        // Formats the entry's date as year-month-day, for example 2021-03-07, using the device's
        // default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String tradeTimeFormat = simpleDateFormat.format(entry.getDate());
        date.setText(tradeTimeFormat);

        // In select mode the more button becomes INVISIBLE and keeps its space; outside it the
        // checkbox becomes GONE.
        if (SendHomeFragment.selectMode) {
            this.checkBox.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.INVISIBLE);
        } else {
            this.checkBox.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
        }

        this.checkBox.setChecked(entry.isSelected);
        this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The entry's selection flag changes only through this listener.
                entry.isSelected = isChecked;

                if (entry.selectionListener != null) {
                    entry.selectionListener.onSelectionChanged(entry, isChecked, null);
                }
            }
        });

        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside select mode a tap opens the entry; inside it the tap inverts the entry's
                // current selection through the checkbox.
                if (!SendHomeFragment.selectMode) {
                    String path = entry.getPath();

                    if (entry.getFileType().isDirectory()) {
                        FileExplorerActivity.getInstance().openFolder(path);
                    } else {
                        FileExplorerActivity.getInstance().openFile(entry.getName(), path);
                    }
                } else {
                    checkBox.setChecked(!entry.isSelected);
                }
            }
        });

        this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consumes the long press and checks the entry, even outside select mode, where
                // the checkbox is GONE.
                checkBox.setChecked(true);
                return true;
            }
        });
    }
}
