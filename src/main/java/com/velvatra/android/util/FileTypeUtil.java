package com.velvatra.android.util;

/**
 * File kinds by name, for the scan filters.
 */
public class FileTypeUtil {
    public static boolean isMediaFile(String name) {
        return MimeTypeUtils.isMediaFile(name);
    }

    public static boolean isArchiveFile(String name) {
        return MimeTypeUtils.isZipType(MimeTypeUtils.getFileType(name));
    }
}
