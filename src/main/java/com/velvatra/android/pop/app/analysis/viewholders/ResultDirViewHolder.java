package com.velvatra.android.pop.app.analysis.viewholders;

import android.view.View;

/**
 * A folder cell of the disk-usage list; it shows the folder's total size like a file cell.
 */
public class ResultDirViewHolder extends FileGridViewHolder {

    public ResultDirViewHolder(View itemView, String title) {
        super(itemView, title);
    }
}
