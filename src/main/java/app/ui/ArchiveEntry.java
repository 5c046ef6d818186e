/*
 * A FileItem whose toEntry wraps the stored path in a new ArchiveFile on each call; both
 * constructors forward their arguments to FileItem unchanged.
 */
package app.ui;

import com.velvatra.fs.FileEntry2;

public class ArchiveEntry extends FileItem {
    public ArchiveEntry(String parentPath, String name, long size, long modifiedTime) {
        super(parentPath, name, size, modifiedTime);
    }

    public ArchiveEntry(String path, long size, long modifiedTime) {
        super(path, size, modifiedTime);
    }

    @Override
    public FileEntry2 toEntry() {
        return new ArchiveFile(getPath());
    }
}
