/*
 * Looks up its views once by id and fills them from a result item on each bind.
 */
package com.velvatra.android.pop.app.analysis.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.BaseResultFragment.FileItemBase;
import app.ui.ThumbnailLoader;

/**
 * A cell of an analysis result list: icon, name, size and a check box that shows while the list
 * can be selected.
 */
public class FileGridViewHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final TextView nameView;
    public final TextView sizeView;
    public final CheckBox checkView;
    /**
     * Stored as given; the image cell passes null.
     */
    protected final String title;

    public FileGridViewHolder(View itemView, String title) {
        super(itemView);
        this.title = title;
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        nameView = (TextView) itemView.findViewById(R.id.title);
        sizeView = (TextView) itemView.findViewById(R.id.size);
        checkView = (CheckBox) itemView.findViewById(R.id.checkbox);
    }

    /**
     * Cells are recycled, so every bind sets the icon, the texts, the visibility and the checked
     * state, and nothing of an earlier item remains. The box gets the item's checked state even
     * while it is hidden.
     */
    public void bind(FileItemBase item, boolean selectable) {
        FileEntry2 file = item.file;
        ThumbnailLoader.displayFileIcon(file, iconView);
        nameView.setText(file.getName());
        sizeView.setText(SizeFormatter.format(file.getLength()));
        checkView.setVisibility(selectable ? View.VISIBLE : View.GONE);
        checkView.setChecked(item.selected);
    }
}
