package app.ui;

/**
 * A file kept by a disk scan, with the size and time read when it was seen.
 */
public class ScannedFileEntry extends FileItem {

    public ScannedFileEntry(String parentPath, String name, long size, long modifiedTime) {
        super(parentPath, name, size, modifiedTime);
    }
}
