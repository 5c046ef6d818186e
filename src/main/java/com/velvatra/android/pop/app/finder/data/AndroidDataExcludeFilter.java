/*
 * Rejects entries that are null or have no path. Also rejects paths that PathUtils reports as
 * storage paths when they contain the Android/data/ segment. Every other entry passes.
 */
package com.velvatra.android.pop.app.finder.data;

import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

/**
 * Filter for Finder
 */
public class AndroidDataExcludeFilter implements FileFilter {
    
    @Override
    public boolean accept(FileEntry2 fileEntry) {
        if (fileEntry == null || fileEntry.getPath() == null) {
            return false;
        }
        String filePath = fileEntry.getPath();
        if (PathUtils.isStoragePath(filePath)) {
            // This is a plain substring test, so the segment matches anywhere in the path, e.g.
            // .../x/Android/data/y.
            if (filePath.contains("Android/data/")) {
                // Exclude
                return false;
            }
        }
        return true;
    }
}
