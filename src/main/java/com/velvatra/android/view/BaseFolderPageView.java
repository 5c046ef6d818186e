package com.velvatra.android.view;

import android.content.Context;

import com.velvatra.android.util.SelectionFilter;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;

import java.util.List;

import app.ui.BrowserConfig;

/**
 * A folder picker page that lists the folders of one kind of media (pictures, videos) rather than
 * a path, each shown with one of its files as its thumbnail.
 */
public abstract class BaseFolderPageView extends BaseFolderGridView {

    public BaseFolderPageView(Context context, BrowserConfig config, FileViewCallback callback) {
        super(context, config, callback);
    }

    /** The first file of the folder that the filter accepts, as its thumbnail; null if none does. */
    public static FileEntry2 findThumbnail(FileEntry2 folder, SelectionFilter filter) {
        try {
            List<FileEntry2> files = FileSystem.getInstance().listFiles(folder.getPath(), false);
            for (FileEntry2 file : files) {
                if (!file.isDirectory() && filter.accept(file)) {
                    return file;
                }
            }
        } catch (Exception e) {
            // an unreadable folder has no thumbnail
        }
        return null;
    }
}
