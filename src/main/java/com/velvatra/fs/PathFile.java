/*
 * An entry built purely from path text, with no filesystem access: the constructors set the name
 * and access level from the string or a flag, or join a child name onto a parent's path and
 * absolute path.
 */
package com.velvatra.fs;

import com.velvatra.android.util.PathUtils;

public class PathFile extends BaseFile {
    
    public PathFile(String path) {
        super(path);
        name = PathUtils.getFileName(path);
        // Only a trailing slash triggers AccessLevel.fromPath; otherwise the access level BaseFile
        // set stays.
        if (path.endsWith("/")) {
            accessLevel = AccessLevel.fromPath(path);
        }
    }

    public PathFile(String path, boolean isDir) {
        super(path);
        name = PathUtils.getFileName(path);
        if (isDir) {
            accessLevel = AccessLevel.DIRECTORY;
        } else {
            accessLevel = AccessLevel.FILE;
        }
    }

    public PathFile(FileEntry2 parent, String filename) {
        super();

        // Equal paths mean there is no root prefix, so one joined string serves both fields;
        // example: parent "/sdcard" or "/sdcard/" plus "a.txt" both give "/sdcard/a.txt".
        if (parent.getAbsolutePath().equals(parent.getPath())) {
            // probably there's no root dir prefix for this file
            // ie.regular file
            path = absolutePath =
                    (parent.getAbsolutePath().endsWith("/")) ?
                    parent.getAbsolutePath() + filename :
                    parent.getAbsolutePath() + "/" + filename;
        } else {
            absolutePath =
                    (parent.getAbsolutePath().endsWith("/")) ?
                    parent.getAbsolutePath() + filename :
                    parent.getAbsolutePath() + "/" + filename;
            path =
                    (parent.getPath().endsWith("/")) ?
                    parent.getPath() + filename :
                    parent.getPath() + "/" + filename;
        }
    }
}
