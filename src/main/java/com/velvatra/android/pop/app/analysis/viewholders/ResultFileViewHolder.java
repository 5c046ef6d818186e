/*
 * A file cell that always hides its check box and shows its action view.
 */
package com.velvatra.android.pop.app.analysis.viewholders;

import android.content.Context;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.BaseResultFragment.FileItemBase;

/**
 * A file cell with an action button beside it (AnalysisResultAdapter2).
 */
public class ResultFileViewHolder extends FileGridViewHolder {
    public final View actionView;
    protected final Context context;

    public ResultFileViewHolder(Context context, View itemView, String title) {
        super(itemView, title);
        this.context = context;
        actionView = itemView.findViewById(R.id.action);
    }

    /**
     * Passing false hides the check box. The action view is made visible on every bind, so a
     * recycled cell never keeps it hidden.
     */
    public void bind(FileItemBase item) {
        bind(item, false);
        actionView.setVisibility(View.VISIBLE);
    }
}
