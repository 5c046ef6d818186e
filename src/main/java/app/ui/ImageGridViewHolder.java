/*
 * Shows a local file entry as a grid cell with a thumbnail, a name and a checkbox. The entry's
 * selection flag and the shared SendHomeFragment.selectMode drive what happens when the cell is
 * used. The checkbox is the single path for selection changes: taps in select mode and long
 * presses flip it, and its listener writes the flag back to the entry and notifies the entry's
 * selection listener. Outside select mode a tap opens the folder or file through the file explorer
 * activity.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.view.SendHomeFragment;

public class ImageGridViewHolder extends SelectableHolder {
    public ImageView thumbnail;
    public TextView label;

    public ImageGridViewHolder(Context context) {
        super(context, R.layout.grid_view_item);
    }

    @Override
    protected void initViews(View view) {
        // The base class calls this with the inflated view; the selector background gives the cell
        // its pressed look.
        this.itemView.setBackgroundResource(R.drawable.file_select_list_selector);

        this.thumbnail = (ImageView) view.findViewById(R.id.view);
        this.checkBox = (CheckBox) view.findViewById(com.file.explorer.es.cleaner.manager.R.id.checkbox);
        // Not clickable, so a tap on the checkbox reaches the cell's click listener, which does
        // the toggling.
        this.checkBox.setClickable(false);
        this.checkBox.setChecked(false);
        this.label = (TextView) view.findViewById(com.file.explorer.es.cleaner.manager.R.id.message);
    }

    @Override
    public void bind(final Object object) {
        // Cleared first so that setting the checked state of a recycled holder does not fire the
        // listener of the entry it showed before.
        this.checkBox.setOnCheckedChangeListener(null);
        final LocalFileEntry entry = (LocalFileEntry) object;

        FileImageLoader.displayFileIcon(entry, this.thumbnail);

        // selectMode is static, so every cell follows the same mode and picks it up on its next
        // bind.
        if (SendHomeFragment.selectMode) {
            this.checkBox.setVisibility(View.VISIBLE);
        } else {
            this.checkBox.setVisibility(View.GONE);
        }

        // Restored from the entry because the checkbox state of a recycled view belongs to an
        // earlier row.
        this.checkBox.setChecked(entry.isSelected);
        this.label.setTextColor(FexApplication.getInstance().getResources().getColor(R.color.c_cc000000));
        this.label.setText(entry.getName());

        this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The entry's flag changes only here, so a checked state and a listener call
                // always go together.
                entry.isSelected = isChecked;

                if (entry.selectionListener != null) {
                    entry.selectionListener.onSelectionChanged(entry, isChecked, null);
                }
            }
        });

        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SendHomeFragment.selectMode) {
                    String path = entry.getPath();

                    if (entry.getFileType().isDirectory()) {
                        FileExplorerActivity.getInstance().openFolder(path);
                    } else {
                        FileExplorerActivity.getInstance().openFile(entry.getName(), path);
                    }

                } else {
                    // Calls setChecked instead of setting the flag directly, so the listener above
                    // updates the entry and notifies it.
                    checkBox.setChecked(!entry.isSelected);
                }
            }
        });

        this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Checks the entry even outside select mode, where the checkbox is GONE; true
                // consumes the press so no click follows.
                checkBox.setChecked(true);
                return true;
            }
        });
    }
}
