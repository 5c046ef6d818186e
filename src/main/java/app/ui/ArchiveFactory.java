/*
 * Checks that the path is an existing regular file, then builds a RAR, 7z or zip reader chosen by
 * case-insensitive extension.
 */
package app.ui;

import com.velvatra.io.archive.sevenzip.SevenZipArchive;
import com.velvatra.io.archive.sevenzip.rar.RarArchive;

import java.io.File;
import java.io.IOException;

/**
 * Picks the archive reader for a file by its name.
 */
public class ArchiveFactory {

    public static Archive create(String path, String encoding, boolean readOnly) throws IOException {
        // Passing null means defaultEncoding is used.
        return create(path, encoding, readOnly, null);
    }

    /** encoding, when given, overrides the default file name encoding. */
    public static Archive create(String path, String defaultEncoding, boolean readOnly, String encoding)
            throws IOException {
        if (!new File(path).isFile()) {
            throw new IOException("No such file: " + path);
        }
        // Example: "GBK" is used as given, while null or "DEFAULT" falls back to defaultEncoding.
        String charset = encoding != null && !ArchiveOptions.DEFAULT.equals(encoding) ? encoding : defaultEncoding;
        String lower = path.toLowerCase();
        if (lower.endsWith(".rar")) {
            return new RarArchive(path, charset, null);
        }
        if (lower.endsWith(".7z")) {
            return new SevenZipArchive(path, charset);
        }
        // Any other name, with or without an extension, is opened as zip.
        return new ZipArchive(path, charset);
    }
}
