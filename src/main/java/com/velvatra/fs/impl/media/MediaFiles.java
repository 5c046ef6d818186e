/*
 * Sorts a path into folder, image or video; the image and video checks defer to MimeTypeUtils.
 */
package com.velvatra.fs.impl.media;

import com.velvatra.android.util.MimeTypeUtils;

import java.io.File;

/**
 * The media kind of a local path.
 */
public class MediaFiles {

    public static boolean isDir(String path) {
        // A trailing slash counts as a folder without touching the disk.
        return path.endsWith("/") || new File(path).isDirectory();
    }

    public static boolean isImage(String path) {
        return MimeTypeUtils.isImage(path);
    }

    public static boolean isVideo(String path) {
        return MimeTypeUtils.isVideo(path);
    }
}
