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

    @Override
    protected int getLayoutId() {
        return R.layout.mtd_content_grid;
    }
}
