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
     * The name is fixed to "file" and the sort order is 0. The parameters are: i the title
     * resource, i2 priority, i3 level, z selected, z2 visible.
     */
    public FileItem2(String str, int i, int i2, int i3, boolean z, boolean z2, String str2) {
        super("file", str);
        this.titleResId = i;
        this.priority = i2;
        this.level = i3;
        setDescription(str2);
        setSortOrder(0);
        this.selected = z;
        this.visible = z2;
    }

    @Override
    public String getTitle() {
        return FexApplication.getInstance().getString(this.titleResId);
    }
}
