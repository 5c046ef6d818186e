package app.ui;

import com.velvatra.android.util.MimeTypeUtils;

/**
 * Sorts file extensions, with or without their leading dot, into the text categories of the file
 * index: 1 archives, 2 documents (office files, PDF, e-books and plain text), 0 others.
 */
public class TextDetector {

    /**
     * The archive kind of the extension (its type code), or 0 when it names no archive.
     */
    public static int getArchive(String ext) {
        int type = MimeTypeUtils.getFileType(ext);
        return MimeTypeUtils.isZipType(type) ? type : 0;
    }

    public static boolean isTextFile(String ext) {
        return MimeTypeUtils.isDocument(MimeTypeUtils.getFileType(ext));
    }

    public static int categoryOf(String ext) {
        if (getArchive(ext) != 0) {
            return 1;
        }
        if (isTextFile(ext)) {
            return 2;
        }
        return 0;
    }
}
