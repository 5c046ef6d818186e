package com.velvatra.android.ui.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * A theme: the package whose resources restyle the app (the app's own package is the default
 * theme). Its colours and drawables are looked up by the app's resource names in that package.
 */
public class ThemeInfo {
    public String packageName;
    public int versionCode;
    public String themeKey;

    private Context themeContext;
    private String appPackage;
    private Resources appResources;

    /** The theme package's context, or the app's own when the theme is the app. */
    public Context createContext(Context appContext) {
        themeContext = appContext;
        appPackage = appContext.getPackageName();
        appResources = appContext.getResources();
        if (packageName != null && !packageName.equals(appContext.getPackageName())) {
            try {
                themeContext = appContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (Exception e) {
                themeContext = appContext;
            }
        }
        return themeContext;
    }

    /** Makes the theme current; its resources are read when asked for. */
    public void apply(Context appContext) {
        if (themeContext == null) {
            createContext(appContext);
        }
    }

    public void release() {
        themeContext = null;
    }

    /** Whether the theme is another package than the app. */
    private boolean isExternal() {
        return themeContext != null && !themeContext.getPackageName().equals(appPackage);
    }

    private int themeColor(String name) {
        if (themeContext == null || !isExternal()) {
            return Integer.MIN_VALUE;
        }
        Resources res = themeContext.getResources();
        int id = res.getIdentifier(name, "color", themeContext.getPackageName());
        return id == 0 ? Integer.MIN_VALUE : res.getColor(id);
    }

    /** The theme's text colour; Integer.MIN_VALUE when it sets none. */
    public int getTextColor() {
        return themeColor("main_content_text");
    }

    /** The theme's icon colour; Integer.MIN_VALUE when it sets none. */
    public int getIconColor() {
        return themeColor("tint_toolbar_bottom_icon");
    }

    public boolean hasResource(Context appContext, String name, boolean drawable) {
        if (themeContext == null || name == null || !isExternal()) {
            return false;
        }
        return themeContext.getResources().getIdentifier(name, drawable ? "drawable" : "color",
                themeContext.getPackageName()) != 0;
    }

    /** The drawable name of the theme's folder icon; null for the default icon. */
    public String getFolderIconName() {
        return hasResource(themeContext, "format_folder", true) ? "format_folder" : null;
    }

    /** Custom themes are the user's own edits of the default theme. */
    public boolean isCustom() {
        return false;
    }

    /** The theme's drawable of the same name as the app's resource, or null. */
    public Drawable getDrawable(Context themeContext, int resId) {
        if (themeContext == null || this.themeContext == null || !isExternal()) {
            return null;
        }
        try {
            String name = appResources.getResourceEntryName(resId);
            Resources res = themeContext.getResources();
            int id = res.getIdentifier(name, "drawable", themeContext.getPackageName());
            return id == 0 ? null : res.getDrawable(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
