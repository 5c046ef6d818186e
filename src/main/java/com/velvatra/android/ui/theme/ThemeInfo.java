package com.velvatra.android.ui.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.velvatra.fs.util.SizeFormatter;

/**
 * A theme: the package whose resources restyle the app (the app's own package is the default
 * theme). Its colours and drawables are looked up by the app's resource names in that package.
 */
public class ThemeInfo {
    public String packageName;
    public int versionCode;
    public String themeKey;
    public String name;
    /** The title shown in the theme list, the lock that gates it and where its APK comes from. */
    public String title;
    public String lockId;
    public String fileName = "";
    public String url;

    private android.widget.ProgressBar progressBar;
    private android.widget.Button button;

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

    /** Applies the theme with the application's context. */
    public void apply() {
        apply(com.velvatra.android.pop.FexApplication.getInstance());
    }

    public boolean isInstalled(Context context) {
        return packageName != null && ThemeManager.isPackageInstalled(context, packageName);
    }

    /** The theme package's launcher icon as its preview; null when the package is not installed. */
    public Drawable loadPreview(Context context, android.os.Handler handler) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    public void bindProgress(android.widget.ProgressBar progressBar) {
        this.progressBar = progressBar;
        progressBar.setVisibility(android.view.View.GONE);
    }

    public void bindButton(android.widget.Button button) {
        this.button = button;
    }

    private java.io.File apkFile() {
        return new java.io.File(getDirPath() + packageName + fileName + ".apk");
    }

    /**
     * Installs the theme's APK once it is downloaded; else fetches it from url into the theme
     * folder in the background, showing the progress on the bound bar, and installs it then. A
     * theme without a url is the store's to give: its page opens.
     */
    public void download(final Context context, final android.os.Handler handler) {
        if (apkFile().exists()) {
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(android.net.Uri.fromFile(apkFile()), "application/vnd.android.package-archive");
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        if (url == null) {
            com.velvatra.android.pop.utils.AppUtils.openMarket(context, packageName, "pname");
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(android.view.View.VISIBLE);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                java.io.File part = new java.io.File(apkFile().getPath() + ".part");
                boolean done = false;
                java.io.InputStream in = null;
                java.io.OutputStream out = null;
                try {
                    java.net.URLConnection connection = new java.net.URL(url).openConnection();
                    final int total = connection.getContentLength();
                    in = connection.getInputStream();
                    out = new java.io.FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    int read;
                    final int[] count = {0};
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                        count[0] += read;
                        if (total > 0 && progressBar != null) {
                            handler.post(new Runnable() {
                                public void run() {
                                    progressBar.setProgress(count[0] * 100 / total);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    done = part.renameTo(apkFile());
                } catch (Exception e) {
                    SizeFormatter.closeQuietly(out);
                    part.delete();
                } finally {
                    SizeFormatter.closeQuietly(out);
                    SizeFormatter.closeQuietly(in);
                }
                final boolean downloaded = done;
                handler.post(new Runnable() {
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(android.view.View.GONE);
                        }
                        if (downloaded) {
                            download(context, handler);
                        }
                    }
                });
            }
        }).start();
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

    /** The theme's text colour, the user's own first; Integer.MIN_VALUE when it sets none. */
    public int getTextColor() {
        int custom = getCustomColor(COLOR_TEXT);
        return custom != Integer.MIN_VALUE ? custom : themeColor("main_content_text");
    }

    /** What a custom colour is for, as ModifyThemeActivity sends it in "set_what_color". */
    public static final int COLOR_BACKGROUND = 1;
    public static final int COLOR_TEXT = 2;
    /** The navigation's colours: the tab strip, the drawer's content and its text. */
    public static final int COLOR_NAVI_TAB = 3;
    public static final int COLOR_NAVI_CONTENT = 4;
    public static final int COLOR_NAVI_TEXT = 5;

    private SharedPreferences customColors() {
        return com.velvatra.android.pop.FexApplication.getInstance()
                .getSharedPreferences("theme_custom_" + packageName, Context.MODE_PRIVATE);
    }

    /** The user's colour for what (1 background, 2 text, 3 to 5 navigation); MIN_VALUE if unset. */
    public int getCustomColor(int what) {
        return customColors().getInt("color_" + what, Integer.MIN_VALUE);
    }

    public void setCustomColor(int what, int color) {
        customColors().edit().putInt("color_" + what, color).apply();
    }

    /** The folder holding the theme's own files (cropped backgrounds), ending with a separator. */
    public String getDirPath() {
        java.io.File dir = new java.io.File(com.velvatra.android.pop.FexApplication.getInstance().getFilesDir(),
                "themes/" + packageName);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** Drops the user's colours and background files, giving the theme's own look back. */
    public boolean recover(Context context) {
        customColors().edit().clear().apply();
        java.io.File[] files = new java.io.File(getDirPath()).listFiles();
        if (files != null) {
            for (java.io.File file : files) {
                file.delete();
            }
        }
        return true;
    }

    /** Every theme takes navigation colours. */
    public boolean hasNaviSettings() {
        return true;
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
