/*
 * Local-file list item adding a timestamp, level and position, each held only in this object, to
 * FileItem's path, size and modified time; toEntry turns the path into a LocalFileEntry over
 * java.io.File.
 */
package app.ui;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.local.LocalFileEntry;

import java.io.File;

public class TimedFileItem extends FileItem {
    /**
     * Starts at 0 and is independent of the modifiedTime passed to the constructors.
     */
    private long timestamp;
    /**
     * Starts at 0 and holds only what setLevel stored.
     */
    private int level;
    private int position;

    public TimedFileItem(String parentPath, String name, long size, long modifiedTime) {
        super(parentPath, name, size, modifiedTime);
    }

    public TimedFileItem(String path, long size, long modifiedTime) {
        super(path, size, modifiedTime);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Builds a new entry from the current path on every call, so no instance is cached.
     */
    @Override
    public FileEntry2 toEntry() {
        return new LocalFileEntry(new File(getPath()));
    }
}
