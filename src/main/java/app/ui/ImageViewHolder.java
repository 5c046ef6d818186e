/*
 * Shows a local file entry as a thumbnail with an overlaid checkbox, for the square image style.
 * The selection flag lives on the entry. It changes only through the checkbox listener, which taps
 * in select mode and long presses trigger. Outside select mode a tap opens the entry through the
 * file explorer activity, as a folder or as a file.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.view.SendHomeFragment;

public class ImageViewHolder extends SelectableHolder {
    public ImageView thumbnail;

    public ImageViewHolder(Context context) {
        super(context, R.layout.file_send_classify_image_item);
    }

    @Override
    protected void initViews(View view) {
        this.thumbnail = (ImageView) view.findViewById(R.id.view);
        this.checkBox = (CheckBox) view.findViewById(com.file.explorer.es.cleaner.manager.R.id.checkbox);
        // A tap on the checkbox goes to the item view's click listener, which toggles it, so
        // selection follows one path.
        this.checkBox.setClickable(false);
        this.checkBox.setChecked(false);
    }

    @Override
    public void bind(final Object object) {
        // Unhooks the old listener before restoring the checked state, so rebinding does not
        // report a change for the previous entry.
        this.checkBox.setOnCheckedChangeListener(null);
        final LocalFileEntry entry = (LocalFileEntry) object;

        FileImageLoader.displayFileIcon(entry, this.thumbnail);

        // The static select mode flag sets checkbox visibility; GONE hides it outside select mode.
        if (SendHomeFragment.selectMode) {
            this.checkBox.setVisibility(View.VISIBLE);
        } else {
            this.checkBox.setVisibility(View.GONE);
        }

        this.checkBox.setChecked(entry.isSelected);

        // Writes the new state to the entry and forwards it, with a null third argument, to the
        // entry's selection listener when one is set.
        this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                entry.isSelected = isChecked;

                if (entry.selectionListener != null) {
                    entry.selectionListener.onSelectionChanged(entry, isChecked, null);
                }
            }
        });

        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside select mode, directories open as folders and all other entries open as
                // files by name and path.
                if (!SendHomeFragment.selectMode) {
                    String path = entry.getPath();

                    if (entry.getFileType().isDirectory()) {
                        FileExplorerActivity.getInstance().openFolder(path);
                    } else {
                        FileExplorerActivity.getInstance().openFile(entry.getName(), path);
                    }

                } else {
                    // Inverts the entry's own flag rather than the checkbox, so the result follows
                    // the data even if the view is out of date.
                    checkBox.setChecked(!entry.isSelected);
                }
            }
        });

        this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true to consume the long press; the entry is checked whether or not
                // select mode is on.
                checkBox.setChecked(true);
                return true;
            }
        });
    }
}
