/*
 * Scan strategy that accepts only plain files whose name maps to a document or text type,
 * recording each one's folder, name, size and modification time.
 */
package app.ui;

import com.velvatra.android.util.MimeTypeUtils;

import java.io.File;

/**
 * Keeps documents and text files.
 */
public class DocumentScanner extends ScanStrategy {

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
        return MimeTypeUtils.isDocument(type) || MimeTypeUtils.isTextType(type);
    }
}
