/*
 * Scan strategy that admits regular files whose extension maps to a known type passing
 * MimeTypeUtils.isTimedType, and records each as a TimedFileItem with parent path, name, length
 * and modification time.
 */
package app.ui;

import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;

import java.io.File;

public class TimedFileScanner extends ScanStrategy {

    @Override
    protected FileItem createEntry(File f) {
        return new TimedFileItem(
                f.getParent(), f.getName(), f.length(), f.lastModified());
    }

    @Override
    protected boolean isSupported(File f) {
        if (f.isFile()) {
            String ext = PathUtils.getExtension(f.getName());
            if (ext == null) {
                return false;
            }
            // Lowercasing makes the type lookup case-insensitive; -1 means no known type, so the
            // file is rejected.
            int mt = MimeTypeUtils.getFileType(ext.toLowerCase());
            if (mt != -1) {
                return MimeTypeUtils.isTimedType(mt);
            }
        }
        return false;
    }
}
