package app.ui;

import com.velvatra.android.util.MimeTypeUtils;

import java.io.File;

/**
 * Keeps the files that no other category claims: no picture, video, audio, document, archive or
 * package.
 */
public class OtherFileScanner extends ScanStrategy {

    @Override
    protected FileItem createEntry(File f) {
        return new ScannedFileEntry(f.getParent(), f.getName(), f.length(), f.lastModified());
    }

    @Override
    protected boolean isSupported(File f) {
        if (!f.isFile()) {
            return false;
        }
        int type = MimeTypeUtils.getFileType(f.getName());
        return !MimeTypeUtils.isValidType(type);
    }
}
