/*
 * Presents one entry of an archive as a java.io.File whose path, kind, size, time and encryption
 * flag are fixed at construction instead of read from disk. Path queries return the in-archive
 * path, exists always answers true, and parent and child lookups are passed back to the owning
 * Archive.
 */
package com.velvatra.io.model;

import java.io.File;

import app.ui.Archive;

/**
 * A file or folder inside an archive, with its path inside the archive ("/" is the root).
 */
public class ArchiveEntryFile extends File {

    private final Archive archive;
    private final String entryPath;
    private final boolean directory;
    private final long size;
    private final long time;
    private final boolean encrypted;

    public ArchiveEntryFile(Archive archive, String path, boolean directory, long size, long time, boolean encrypted) {
        // The path is also given to File so that getName and the other File methods that are not
        // overridden work from the same in-archive path.
        super(path);
        this.archive = archive;
        this.entryPath = path;
        this.directory = directory;
        this.size = size;
        this.time = time;
        this.encrypted = encrypted;
    }

    @Override
    public String getPath() {
        return entryPath;
    }

    @Override
    public String getAbsolutePath() {
        return entryPath;
    }

    @Override
    public boolean isDirectory() {
        return directory;
    }

    @Override
    public boolean isFile() {
        return !directory;
    }

    @Override
    public boolean exists() {
        return true;
    }

    @Override
    public long length() {
        return size;
    }

    @Override
    public long lastModified() {
        return time;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public Archive getArchive() {
        return archive;
    }

    @Override
    public File getParentFile() {
        if ("/".equals(entryPath)) {
            return null;
        }
        try {
            // The parent path is everything before the last '/', but never shorter than one
            // character, so top-level entries map to the root: "/a/b.txt" gives "/a", while "/a"
            // has lastIndexOf 0, raised to 1, giving "/". If the archive lookup throws, the result
            // is null, the same as for the root.
            return archive.getEntry(entryPath.substring(0, Math.max(1, entryPath.lastIndexOf('/'))));
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Override
    public File[] listFiles() {
        return archive.listChildren(this);
    }
}
