/*
 * A FileItem whose toEntry wraps its path in a new RemoteFile on each call; both constructors
 * forward their arguments to FileItem unchanged.
 */
package app.ui;

import com.velvatra.fs.FileEntry2;

public class MediaEntry extends FileItem {
    public MediaEntry(String parentPath, String name, long size, long modifiedTime) {
        super(parentPath, name, size, modifiedTime);
    }

    public MediaEntry(String path, long size, long modifiedTime) {
        super(path, size, modifiedTime);
    }

    @Override
    public FileEntry2 toEntry() {
        return new RemoteFile(getPath());
    }
}
