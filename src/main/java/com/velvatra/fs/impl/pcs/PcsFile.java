package com.velvatra.fs.impl.pcs;

/**
 * A file of the cloud drive as its listings give it: its path within the drive.
 */
public class PcsFile extends PcsFileEntry {
    public final String path;

    public PcsFile(String path) {
        super(path);
        this.path = path;
    }

    /** The file's whole path within the drive. */
    public String getFullPath() {
        return path;
    }
}
