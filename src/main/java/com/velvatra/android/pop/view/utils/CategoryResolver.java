package com.velvatra.android.pop.view.utils;

import android.content.Context;

import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.util.PathUtils;

/**
 * The view mode of a location of the app manager: packages (apk://) use the user's view mode,
 * installed-app lists a one-entry-a-row list (mode 7, as the update list).
 */
public class CategoryResolver {
    public static final int MODE_APP_LIST = 7;

    public static int getModeForPath(Context context, String path) {
        if (PathUtils.isApkPath(path)) {
            return AppSettings.getInstance().getViewMode();
        }
        return MODE_APP_LIST;
    }
}
