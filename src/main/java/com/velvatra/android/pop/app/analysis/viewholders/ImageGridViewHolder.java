package com.velvatra.android.pop.app.analysis.viewholders;

import android.view.View;
import android.view.ViewGroup;

import app.ui.BaseResultFragment.FileItemBase;

/**
 * An image or image-folder cell of the analysis grid. The view option is the cell width in
 * pixels, so the cells fill the grid's span.
 */
public class ImageGridViewHolder extends FileGridViewHolder {
    private int viewOption;
    private int sortType;
    private boolean showHidden;

    public ImageGridViewHolder(View itemView) {
        super(itemView, null);
    }

    public void setViewOption(int viewOption) {
        this.viewOption = viewOption;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    public void bind(int position, FileItemBase item, boolean selectable) {
        if (viewOption > 0) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = viewOption;
            itemView.setLayoutParams(params);
        }
        bind(item, selectable);
    }
}
