package app.ui;

import java.io.File;

/**
 * Entry of a file listed in a category view, as it is on disk.
 */
public class ArchiveFile extends com.velvatra.fs.impl.local.LocalFileEntry {

    public ArchiveFile(String path) {
        this(new File(path));
    }

    public ArchiveFile(File file) {
        super(file);
    }
}
