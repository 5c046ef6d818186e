/*
 * Scan strategy that accepts files MimeTypeUtils counts as media and turns each into a MediaEntry
 * with its parent, name, length and modified time.
 */
package app.ui;

import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;

import java.io.File;

public class MediaFileScanner extends ScanStrategy {

    @Override
    protected FileItem createEntry(final File childFile) {
        return new MediaEntry(childFile.getParent(), childFile.getName(), childFile.length(),
                childFile.lastModified());
    }

    @Override
    protected boolean isSupported(final File childFile) {
        // Folders, files without an extension and extensions MimeTypeUtils maps to -1 are
        // rejected; the lower-cased extension decides the type.
        if (childFile.isFile()) {
            final String ext = PathUtils.getExtension(childFile.getName());
            if (ext == null) {
                return false;
            }
            final int _type = MimeTypeUtils.getFileType(ext.toLowerCase());
            if (_type != -1) {
                return MimeTypeUtils.isMediaType(_type);
            }
        }
        return false;
    }

}
