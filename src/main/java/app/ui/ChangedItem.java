package app.ui;

/**
 * A file that was added or changed, as the change listeners hear of it.
 */
public class ChangedItem {

    private final String path;
    private final long size;

    public ChangedItem(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
