package com.velvatra.fs.impl.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velvatra.android.util.TypedMap;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of one MediaStore volume: subclasses name the table, its path column and its order.
 * Rows whose file is gone are left out.
 */
public abstract class MediaFileSystem {

    protected Uri contentUri;
    protected String dataColumn;
    protected String sortColumn;

    /**
     * The entry shown for a media file.
     */
    protected abstract FileEntry2 wrapFile(File file);

    /**
     * The folder the listing keeps to, or null for the whole volume.
     */
    protected abstract String getRootPath();

    public List<FileEntry2> listFiles(Context context, FileEntry2 file, FileFilter filter, TypedMap props) {
        List<FileEntry2> files = new ArrayList<FileEntry2>();
        String selection = null;
        String[] args = null;
        String root = getRootPath();
        if (root != null) {
            selection = dataColumn + " LIKE ?";
            args = new String[]{(root.endsWith("/") ? root : root + "/") + "%"};
        }
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{dataColumn},
                selection, args, sortColumn);
        if (cursor == null) {
            return files;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File f = new File(path);
                if (!f.isFile()) {
                    continue;
                }
                FileEntry2 entry = wrapFile(f);
                if (filter == null || filter.accept(entry)) {
                    files.add(entry);
                }
            }
        } finally {
            cursor.close();
        }
        return files;
    }
}
