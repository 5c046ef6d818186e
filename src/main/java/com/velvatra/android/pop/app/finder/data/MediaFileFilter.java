/*
 * Accepts an entry only when MimeTypeUtils classifies its path as an image, video or audio file.
 * Null entries and null paths are rejected.
 */
package com.velvatra.android.pop.app.finder.data;

import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

/**
 * Filter for Finder
 */
public class MediaFileFilter implements FileFilter {

    @Override
    public boolean accept(FileEntry2 fileEntry) {
        if (fileEntry == null || fileEntry.getPath() == null) {
            return false;
        }
        String filePath = fileEntry.getPath();
        // The checks short-circuit, so later type checks are skipped after the first match.
        if (MimeTypeUtils.isImageFile(filePath) || MimeTypeUtils.isVideoFile(filePath) || MimeTypeUtils.isAudioFile(filePath)) {
            // Accept media files only
            return true;
        }
        return false;
    }
}
