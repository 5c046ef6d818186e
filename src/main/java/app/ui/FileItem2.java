package app.ui;

import com.velvatra.android.pop.FexApplication;

public class FileItem2 extends ListItem {
    public int count;
    public String extension;
    public String mimeType;
    public long lastModified;
    public long size;
    public String parentPath;
    public String path;
    public long timestamp;
    int titleResId;

    /**
     * The name is fixed to "file" and the sort order is 0; the other parameters are stored as
     * given.
     */
    public FileItem2(String subName, int titleResId, int priority, int level, boolean selected, boolean visible, String description) {
        super("file", subName);
        this.titleResId = titleResId;
        this.priority = priority;
        this.level = level;
        setDescription(description);
        setSortOrder(0);
        this.selected = selected;
        this.visible = visible;
    }

    @Override
    public String getTitle() {
        return FexApplication.getInstance().getString(this.titleResId);
    }
}
