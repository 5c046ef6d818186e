package app.ui;

import com.velvatra.fs.FileEntry2;

/**
 * An item of a storage scan: a path and its size.
 */
public abstract class ScanItem {
    private final long size;

    public ScanItem(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public abstract String getPath();

    public abstract FileEntry2 toEntry();

    public abstract boolean exists();
}
