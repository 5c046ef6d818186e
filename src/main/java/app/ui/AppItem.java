package app.ui;

import com.velvatra.android.pop.FexApplication;

public class AppItem extends ListItem {
    public int count = 0;
    public int flags = 0;
    public String mimeType;
    public long lastModified;
    public long size;
    public String packageName;
    public int position;
    int titleResId;
    public String path;
    public String versionName;
    public int versionCode;

    /**
     * The name is fixed to "app" with str as subName, so toString gives "app:" plus str. The sort
     * order is 2.
     */
    public AppItem(String str, int i, String str2) {
        super("app", str);
        this.titleResId = i;
        setDescription("app://");
        setSortOrder(2);
        this.hint = str2;
    }

    @Override
    public String getTitle() {
        return FexApplication.getInstance().getString(this.titleResId);
    }
}
