/*
 * Full-path file item whose entry wraps the LocalFileEntry for its file in an ApkRoot.
 */
package app.ui;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.local.LocalFileEntry;

public class LocalFileItem extends FileItem {

    public LocalFileItem(final String path, final long length, final long lastModifiedTime) {
        super(path, length, lastModifiedTime);
    }

    @Override
    public FileEntry2 toEntry() {
        return new ApkRoot(new LocalFileEntry(this.getFile()));
    }
}
