package com.velvatra.android.view;

import android.content.Context;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.BrowserConfig;

/**
 * The main screen's page for a local folder.
 */
public class FolderGridView extends BaseFolderGridView {

    public FolderGridView(Context context, BrowserConfig config, FileViewCallback callback) {
        super(context, config, callback);
    }

    /** selectable: entries can be ticked, as pickers of several files need. */
    public FolderGridView(Context context, BrowserConfig config, FileViewCallback callback, boolean selectable) {
        this(context, config, callback);
        setSelectMode(selectable);
    }

    /** A folder's title with the number of entries it holds, e.g. "Camera (12)". */
    public String formatFolderTitle(String name, Object count) {
        return name + " (" + count + ")";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mtd_content_grid;
    }
}
