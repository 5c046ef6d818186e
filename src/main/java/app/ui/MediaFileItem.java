/*
 * File item, built from a parent and name or from a full path, whose entry wraps the
 * LocalFileEntry for its file in a LocalMediaEntry.
 */
package app.ui;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.local.LocalFileEntry;

public class MediaFileItem extends FileItem {

    public MediaFileItem(final String parentPath, final String name, final long length,
            final long lastModifiedTime) {
        super(parentPath, name, length, lastModifiedTime);
    }

    public MediaFileItem(final String path, final long length, final long lastModifiedTime) {
        super(path, length, lastModifiedTime);
    }

    @Override
    public FileEntry2 toEntry() {
        return new LocalMediaEntry(new LocalFileEntry(this.getFile()));
    }
}
