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
     * The name is fixed to "app", so toString gives "app:" plus subName. The sort order is 2.
     */
    public AppItem(String subName, int titleResId, String hint) {
        super("app", subName);
        this.titleResId = titleResId;
        setDescription("app://");
        setSortOrder(2);
        this.hint = hint;
    }

    @Override
    public String getTitle() {
        return FexApplication.getInstance().getString(this.titleResId);
    }
}
