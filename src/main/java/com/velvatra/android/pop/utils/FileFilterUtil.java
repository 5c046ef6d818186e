package com.velvatra.android.pop.utils;

import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;

import java.io.File;

/**
 * The filter of a folder's list: the entries the list shows, optionally of one file category
 * only (a MimeTypeUtils category; 0 for all), and whether the folder can still be reached.
 */
public class FileFilterUtil {

    public static class FilterInfo {
        public final String path;
        /** The folder is there: a local folder that exists, or a server with a host. */
        public final boolean reachable;
        /** Its entries can be listed. */
        public final boolean accessible;

        public FilterInfo(String path, boolean reachable, boolean accessible) {
            this.path = path;
            this.reachable = reachable;
            this.accessible = accessible;
        }
    }

    /** The filter of the folder; null without a path. */
    public static FilterInfo createFilterInfo(String path, int type) {
        if (path == null) {
            return null;
        }
        if (PathUtils.isLocalPath(path)) {
            File dir = new File(PathUtils.toLocalPath(path));
            return new FilterInfo(path, dir.exists(), dir.isDirectory() && dir.canRead());
        }
        boolean reachable = PathUtils.isAccessible(path) || PathUtils.isVirtualPath(path);
        return new FilterInfo(path, reachable, reachable);
    }

    /** The entry is left out: the list hides it, or it is a file of another category than type. */
    public static boolean isFiltered(FilterInfo info, FileEntry2 entry, int type) {
        if (!MimeTypeUtils.shouldShow(entry)) {
            return true;
        }
        return type != 0 && !entry.isDirectory()
                && MimeTypeUtils.getCategory(MimeTypeUtils.getFileType(entry.getName())) != type;
    }
}
