/*
 * Scan strategy that accepts only regular files and records each one with its parent, name, size
 * and modification time.
 */
package app.ui;

import java.io.File;

/**
 * Keeps every file.
 */
public class DefaultFileScanner extends ScanStrategy {

    @Override
    protected FileItem createEntry(File f) {
        return new ScannedFileEntry(f.getParent(), f.getName(), f.length(), f.lastModified());
    }

    @Override
    protected boolean isSupported(File f) {
        return f.isFile();
    }
}
