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

    /** The list of ADB devices looks for more on the network while it is shown. */
    @Override
    protected void setFolder(com.velvatra.fs.FileEntry2 folder, com.velvatra.android.util.TypedMap extras) {
        if (com.velvatra.android.util.PathUtils.isAdbPath(folder.getPath())
                && com.velvatra.fs.FileSystem.isServerList(folder.getPath())) {
            com.velvatra.android.pop.app.AdbHostScanner.getInstance().start();
        } else {
            com.velvatra.android.pop.app.AdbHostScanner.getInstance().stop();
        }
        super.setFolder(folder, extras);
    }

    @Override
    public void onRelease() {
        com.velvatra.android.pop.app.AdbHostScanner.getInstance().stop();
        super.onRelease();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mtd_content_grid;
    }
}
