package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.file.explorer.es.cleaner.manager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One window of the main screen: the path it shows and the names of that path's segments as the
 * address bar displays them.
 */
public class WindowItem {
    public static final String HOME_PATH = "#home_page#";

    private String path;
    private List<String> pathNames = new ArrayList<>();

    public WindowItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPathNames(ArrayList names) {
        this.pathNames = new ArrayList<String>(names);
    }

    public List<String> getPathNames() {
        return pathNames;
    }

    /** The window's tab icon: the app's icon for the home page, a folder otherwise. */
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(HOME_PATH.equals(path) ? R.mipmap.fex : R.drawable.format_folder);
    }

    public String getTitle(Context context) {
        return getDisplayPath(context);
    }

    /** The window's title: the home label, the page's name, the storage root's name, the last segment name, or the path's last part. */
    public String getDisplayPath(Context context) {
        if (HOME_PATH.equals(path)) {
            return context.getString(R.string.location_home_page);
        }
        String pageName = AddressBarPaths.getPageName(context, path);
        if (pageName != null) {
            return pageName;
        }
        if (path != null && new File(path).getPath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            return context.getString(R.string.location_local);
        }
        if (!pathNames.isEmpty()) {
            return pathNames.get(pathNames.size() - 1);
        }
        if (path == null) {
            return "";
        }
        String trimmed = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        int slash = trimmed.lastIndexOf('/');
        return slash >= 0 && slash < trimmed.length() - 1 ? trimmed.substring(slash + 1) : trimmed;
    }
}
