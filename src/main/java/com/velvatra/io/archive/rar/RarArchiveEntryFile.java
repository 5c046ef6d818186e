package com.velvatra.io.archive.rar;

import com.velvatra.io.model.ArchiveEntryFile;

import app.ui.Archive;

/**
 * A file or folder inside a RAR archive.
 */
public class RarArchiveEntryFile extends ArchiveEntryFile {

    public RarArchiveEntryFile(Archive archive, String path, boolean directory, long size, long time, boolean encrypted) {
        super(archive, path, directory, size, time, encrypted);
    }

    /** The entry as the archive's header lists it. */
    public ArchiveEntryFile getArchiveEntry() {
        return this;
    }
}
