package app.ui;

import com.velvatra.android.util.MimeTypeUtils;

import java.io.File;

/**
 * Keeps pictures and videos, stamped with their modified time so that photos taken in a burst
 * can be told apart.
 */
public class VideoImageScanner extends ScanStrategy {

    @Override
    protected FileItem createEntry(File f) {
        TimedFileItem item = new TimedFileItem(f.getParent(), f.getName(), f.length(), f.lastModified());
        item.setTimestamp(f.lastModified());
        return item;
    }

    @Override
    protected boolean isSupported(File f) {
        if (!f.isFile()) {
            return false;
        }
        int type = MimeTypeUtils.getFileType(f.getName());
        return MimeTypeUtils.isImage(type) || MimeTypeUtils.isVideo(type);
    }
}
