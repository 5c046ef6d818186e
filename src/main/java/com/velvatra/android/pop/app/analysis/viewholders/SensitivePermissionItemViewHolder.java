/*
 * Binds an item's title and path text. The text views stay private, while contentView is exposed
 * so the adapter can handle taps.
 */
package com.velvatra.android.pop.app.analysis.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.SensitivePermissionItems;

/**
 * One row under a sensitive-permission group; contentView is the tappable part.
 */
public class SensitivePermissionItemViewHolder extends RecyclerView.ViewHolder {
    public final View contentView;
    private final TextView title;
    private final TextView path;

    public SensitivePermissionItemViewHolder(Context context, View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.content);
        title = (TextView) itemView.findViewById(R.id.title);
        path = (TextView) itemView.findViewById(R.id.path);
    }

    /**
     * Only text is set, and both fields are replaced on each bind of a recycled row.
     */
    public void bind(SensitivePermissionItems.FileItemBase item) {
        title.setText(item.title);
        path.setText(item.path);
    }
}
