/*
 * Copies a file's name, attributes, size and creation and last-write times out of either a
 * directory-listing record or an all-information query, turning both times into epoch
 * milliseconds; the getters return these copies.
 */
package app.ui;

import com.hierynomus.msfscc.fileinformation.FileAllInformation;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;

/** A file on an SMB2 share as a listing or an information query gives it (times in ms). */
public class SmbFileInfo {

    private final String name;
    private final long attributes;
    private final long size;
    private final long creationTime;
    private final long lastWriteTime;

    /**
     * Size is the end-of-file position that the listing record reports.
     */
    SmbFileInfo(FileIdBothDirectoryInformation info) {
        name = info.getFileName();
        attributes = info.getFileAttributes();
        size = info.getEndOfFile();
        creationTime = info.getCreationTime().toEpochMillis();
        lastWriteTime = info.getLastWriteTime().toEpochMillis();
    }

    /**
     * An information query carries no name, so the caller passes it; size comes from the standard
     * information and every other value from the basic information.
     */
    SmbFileInfo(String name, FileAllInformation info) {
        this.name = name;
        attributes = info.getBasicInformation().getFileAttributes();
        size = info.getStandardInformation().getEndOfFile();
        creationTime = info.getBasicInformation().getCreationTime().toEpochMillis();
        lastWriteTime = info.getBasicInformation().getLastWriteTime().toEpochMillis();
    }

    public String getName() {
        return name;
    }

    public long getAttributes() {
        return attributes;
    }

    public long getSize() {
        return size;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getLastWriteTime() {
        return lastWriteTime;
    }
}
