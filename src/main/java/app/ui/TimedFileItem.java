package app.ui;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.local.LocalFileEntry;

import java.io.File;

/**
 * File item that also carries a timestamp, level and position; these fields are set only through
 * the setters, never by the constructors.
 */
public class TimedFileItem extends FileItem {
    private long timestamp;
    private int level;
    private int position;

    public TimedFileItem(String str, String str2, long j, long j2) {
        super(str, str2, j, j2);
    }

    public TimedFileItem(String str, long j, long j2) {
        super(str, j, j2);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long j) {
        this.timestamp = j;
    }

    public void setLevel(int i) {
        this.level = i;
    }

    public int getLevel() {
        return this.level;
    }

    public void setPosition(int i) {
        this.position = i;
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
