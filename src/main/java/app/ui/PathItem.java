/*
 * Scan item that keeps only a path and a length, which is 0 when not given.
 */
package app.ui;

import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.FileEntry2;

import java.io.File;

public class PathItem extends ScanItem {

    private final String path;
    private long lastModified;

    public PathItem(final String path) {
        this(path, 0L);
    }

    public PathItem(final String path, final long length) {
        super(length);
        this.path = path;
    }

    /**
     * Makes a new File on every call.
     */
    public final File getFile() {
        return new File(this.path);
    }

    @Override
    public final String getPath() {
        return this.path;
    }

    @Override
    public FileEntry2 toEntry() {
        final CustomNameFile entry = new CustomNameFile(this.path);
        // Reads the modified time from disk each time an entry is made and stores it in
        // lastModified.
        this.lastModified = this.getFile().lastModified();
        entry.setLastModified(this.lastModified);
        return entry;
    }

    @Override
    public boolean exists() {
        return this.getFile().exists();
    }
}
