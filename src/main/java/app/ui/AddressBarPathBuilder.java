package app.ui;

import android.content.Context;

import com.velvatra.android.view.ActivityTabs;

import java.util.List;

/**
 * The address bar's segments for a page of the main screen; the home page shows no bar.
 */
public class AddressBarPathBuilder extends AddressBarPaths {

    public static boolean shouldShow(ActivityTabs page, String path) {
        return path != null && !HOME_PATH.equals(path);
    }

    public static void buildPaths(Context context, ActivityTabs page, String path, List<String> paths, List<String> displayNames) {
        split(context, path, paths, displayNames);
    }
}
