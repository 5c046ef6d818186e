/*
 * Wraps a java.io file as a local entry that is also typed as lying inside an archive, so copy
 * tasks can tell it apart.
 */
package com.velvatra.fs.impl.compress;

import com.velvatra.fs.FileEntry;
import com.velvatra.fs.impl.local.LocalFileEntry;

import java.io.File;

/**
 * A list entry for a file inside an archive.
 */
public class ArchiveFileEntry extends LocalFileEntry implements FileEntry, ArchiveFile {

    private final File file;

    public ArchiveFileEntry(File file) {
        super(file);
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public boolean isDirectory() {
        // Asks the file system on each call rather than caching.
        return file.isDirectory();
    }
}
