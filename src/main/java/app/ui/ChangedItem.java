package app.ui;

import com.velvatra.android.util.PathUtils;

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

    public String getExtension() {
        return PathUtils.getExtension(path);
    }

    /**
     * The package of the app whose folder holds the file (Android/data or Android/media), or ""
     * when the file lies elsewhere.
     */
    public String getGroupName() {
        for (String appDir : new String[] {"/Android/data/", "/Android/media/"}) {
            int start = path.indexOf(appDir);
            if (start >= 0) {
                start += appDir.length();
                int end = path.indexOf('/', start);
                return end > start ? path.substring(start, end) : "";
            }
        }
        return "";
    }
}
