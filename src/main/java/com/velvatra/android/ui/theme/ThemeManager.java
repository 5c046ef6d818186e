/*
 * Resolves drawables, colours and raw streams, taking each from an installed external theme
 * package when one is loaded and otherwise from the app's own resources. A lazily created
 * singleton reads the saved theme package from AppSettings at construction. setCurrentTheme swaps
 * themeContext, and lookups use it to find a resource with the same entry name in that package.
 * The isExternalTheme flag, set only while loading the saved theme, picks the lookup path, and a
 * failed theme lookup falls back to the app's resource by id. Custom colours on the current
 * ThemeInfo take priority whenever they are not Integer.MIN_VALUE, and the state-list helpers
 * build pressed and focused drawables from these lookups.
 */
package com.velvatra.android.ui.theme;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.ThemeVersion;
import com.velvatra.android.pop.esclasses.DeviceFlags;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.util.Logger;
import com.velvatra.fs.AccessLevel;

import app.ui.FeatureFlags;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Theme manager
 */
public class ThemeManager {

    // constants
    private static Map<String, String> themePackages = new HashMap<>();

    static {
        // Maps setting keys to theme package names; getThemePackage reads it forward and
        // getThemeKey searches it in reverse.
        themePackages.put("lock_dawn_theme", "com.velvatra.android.pop.dawn");
        themePackages.put("lock_summer_theme", "com.velvatra.android.pop.blue");
        themePackages.put("lock_theme", "com.velvatra.android.pop.dark");
    }

    // singleton
    private static volatile ThemeManager instance = null;
    // current theme and context
    private Context themeContext;
    // all themes
    private List<ThemeInfo> themes;
    // currently applied theme
    private ThemeInfo currentTheme;
    // application context
    private Context appContext;
    // external theme or not?
    private boolean isExternalTheme;

    /**
     * Cached night-mode answer: -1 means not yet computed, 0 means day, 1 means dark. It is static
     * and reset() leaves it alone, so it is computed once per process.
     */
    private static volatile int darkModeState = -1;

    /**
     * themeContext starts as the app context so lookups have a context before loadSavedTheme runs;
     * loadSavedTheme also sets isExternalTheme and may replace themeContext through
     * setCurrentTheme.
     */
    private ThemeManager(Context context) {
        appContext = context;
        themeContext = appContext;

        // theme will be changed later
        loadSavedTheme();
    }

    /**
     * Double-checked locking on the volatile field: the unsynchronized check keeps later calls
     * cheap, and the second check inside the lock stops two threads from each building an
     * instance.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager(FexApplication.getInstance());
                    // Runs after construction, so currentTheme is normally set by loadSavedTheme;
                    // if it is null, getThemeDrawable still returns the format_folder drawable.
                    FeatureFlags.set(AccessLevel.DEFAULT.getKey(), instance.getThemeDrawable());
                }
            }
        }

        return instance;
    }

    /**
     * The app's own package counts as installed without asking PackageManager; any exception from
     * getPackageInfo is read as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {

        if (context.getPackageName().equals(packageName)) {
            return true;
        }

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            return info != null;
        } catch (Exception e) {
            // this package is not installed
            return false;
        }
    }

    public String getThemePackage(String key) {
        return themePackages.get(key);
    }

    /**
     * Linear, case-insensitive search over the map values; it returns null when nothing matches,
     * including for a null packageName, since equalsIgnoreCase(null) is false.
     */
    public String getThemeKey(String packageName) {
        Set<Map.Entry<String, String>> entrys = themePackages.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            if (entry.getValue().equalsIgnoreCase(packageName)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The new context is created before the old theme is released, and apply runs only after
     * currentTheme points at the new theme. Passing the object that is already current releases it
     * and then applies it again.
     */
    public void setCurrentTheme(ThemeInfo theme) {
        themeContext = theme.createContext(appContext);
        if (currentTheme != null) {
            currentTheme.release();
        }
        currentTheme = theme;
        currentTheme.apply(appContext);
    }

    public ThemeInfo getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Returns false for a null name or a package getPackageInfo cannot find. Otherwise it reuses
     * the ThemeInfo from themes whose packageName matches exactly, or builds a new one from the
     * installed package's info.
     */
    public boolean applyTheme(String packageName) {

        if (packageName != null) {
            PackageInfo packageInfo = getPackageInfo(packageName);
            if (packageInfo != null) {
                ThemeInfo theme = null;
                if (themes != null) {
                    for (ThemeInfo th : themes) {
                        if (packageName.equals(th.packageName)) {
                            theme = th;
                            break;
                        }
                    }
                }

                if (theme == null) {
                    theme = new ThemeInfo();
                    theme.packageName = packageInfo.packageName;
                    theme.versionCode = packageInfo.versionCode;
                }
                // Refreshed on every apply; it is null for any package absent from themePackages.
                theme.themeKey = getThemeKey(packageName);
                setCurrentTheme(theme);

                // Persists the name reported by PackageManager, so the next loadSavedTheme starts
                // from this package.
                saveThemePackage(packageInfo.packageName);

                // Switching theme deletes any custom_background file in the app's files directory;
                // clearCustomBackground calls releaseThemes first.
                clearCustomBackground();

                return true;
            }
        }
        return false;
    }

    private void loadSavedTheme() {

        // AppSettings may hold null or a package that has since been uninstalled; getPackageInfo
        // then returns null and the app's own package is applied below.
        String savedThemePackage = AppSettings.getInstance().getThemePackage();
        PackageInfo packageInfo = getPackageInfo(savedThemePackage);

        // External only when a saved name exists and differs from the app's package. For the app's
        // own package the info is dropped, so the else branch applies it through applyTheme.
        isExternalTheme = savedThemePackage != null && !savedThemePackage.equals(FexApplication.getInstance().getPackageName());
        if (!isExternalTheme) {
            packageInfo = null;
        }

        if (packageInfo != null) {

            ThemeInfo theme = new ThemeInfo();
            theme.packageName = savedThemePackage;
            theme.versionCode = packageInfo.versionCode;
            theme.themeKey = getThemeKey(savedThemePackage);
            // A theme whose versionCode is below ThemeVersion.getMinVersionCode() is replaced by
            // the app's own package. Because applyTheme also saves the package name, the old
            // setting is overwritten.
            if (isVersionSupported(theme)) {
                setCurrentTheme(theme);
            } else {
                applyTheme(appContext.getPackageName());
            }
        } else {
            applyTheme(appContext.getPackageName());
        }
    }

    private boolean isVersionSupported(ThemeInfo theme) {
        return theme.versionCode >= ThemeVersion.getMinVersionCode();
    }

    public void saveThemePackage(String packageName) {
        AppSettings.getInstance().setThemePackage(packageName);
    }

    /**
     * True while themeContext belongs to the application's package, which is the case until
     * setCurrentTheme installs an external theme's context.
     */
    public boolean isDefaultTheme() {
        return themeContext.getPackageName().equals(FexApplication.getInstance().getPackageName());
    }

    public String getThemePackageName() {
        return themeContext.getPackageName();
    }

    /**
     * Returns 0 both when the list is null and when no entry matches, so 0 cannot tell "first
     * theme" apart from "not found".
     */
    public int getCurrentThemeIndex() {
        if (themes == null) {
            return 0;
        }
        for (int i = 0; i < themes.size(); i++) {
            ThemeInfo theme = themes.get(i);
            if (themeContext.getPackageName().equals(theme.packageName)) {
                return i;
            }
        }
        return 0;
    }

    public Context getThemeContext() {
        return themeContext;
    }

    /**
     * Failures are printed, not thrown. mkdirs runs before the exists check so a missing directory
     * is created rather than skipped.
     */
    private void clearCustomBackground() {
        try {
            releaseThemes();

            File dir = appContext.getFilesDir();
            dir.mkdirs();
            if (dir.exists()) {
                File file = new File(dir.getAbsolutePath() + "/custom_background");
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets drawable by id, from the external theme if one is applied
     *
     * @param resId
     */
    public Drawable getDrawable2(int resId) {

        Drawable dr = null;

        // Without an external theme the id is loaded from the app. With one, the id is turned into
        // its entry name in the app and the same name is looked up in the theme package. For
        // example, R.drawable.background becomes "background", which is then found in the theme.
        // Any exception here falls back to the app's drawable by id.
        try {
            if (!isExternalTheme) {
                dr = loadDrawable(appContext, resId);
            } else {
                String name = getResourceName(resId);
                dr = getDrawableByName(name);
            }
        } catch (Exception e) {
            // appContext is refilled from the application if null, so the fallback load has a
            // context to use.
            if (appContext == null) {
                appContext = FexApplication.getInstance();
            }
            dr = loadDrawable(appContext, resId);
        }

        if (dr != null) {
            // ORs the value 8 into the drawable's changing-configurations mask while keeping its
            // existing bits; a null result is returned as is.
            dr.setChangingConfigurations(dr.getChangingConfigurations() | 8);
        }
        return dr;
    }

    /**
     * Uses DeviceFlags.loadDrawable when the Resources object is that type, otherwise plain
     * getDrawable. Exceptions are logged and null is returned, so callers must check for null
     * rather than catch.
     */
    private Drawable loadDrawable(Context context, int resId) {

        Drawable dr = null;
        try {
            if (context.getResources() instanceof DeviceFlags) {
                dr = ((DeviceFlags) context.getResources()).loadDrawable(resId, null);
            } else {
                dr = context.getResources().getDrawable(resId);
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }

        return dr;
    }

    /**
     * Get drawable by drawable name
     *
     * @param name drawable name
     * @return Drawable
     */
    public Drawable getDrawableByName(String name) {
        // getIdentifier returns 0 when the theme package has no drawable of that name. On the
        // plain Resources path, getDrawable(0) then throws, and getDrawable2 catches that to fall
        // back to the app.
        Resources res = themeContext.getResources();
        int resId = res.getIdentifier(name, "drawable", themeContext.getPackageName());

        Drawable dr;
        if (themeContext.getResources() instanceof DeviceFlags) {
            dr = ((DeviceFlags) themeContext.getResources()).loadDrawable(resId, null);
        } else {
            dr = themeContext.getResources().getDrawable(resId);
        }

        return dr;
    }

    /**
     * Get drawable that is bounded
     *
     * @param resId resource id
     */
    public Drawable getBoundedDrawable(int resId) {
        // Sets bounds to the intrinsic size so the drawable can be drawn directly; a null drawable
        // passes through untouched.
        Drawable drawable = getDrawable2(resId);

        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        return drawable;
    }


    /**
     * Get drawable of the state list.
     *
     * @param entries An array of state entry.
     */
    public StateListDrawable createStateList(StateEntry[] entries) {
        // StateListDrawable picks the first entry whose state set matches, so callers must list
        // specific states before the empty catch-all set.
        StateListDrawable listDrawable = new StateListDrawable();
        for (int i = 0; i < entries.length; i++) {
            StateEntry entry = entries[i];
            listDrawable.addState(entry.stateSet, entry.drawable);
        }

        return listDrawable;
    }

    /**
     * Get State drawable
     *
     * @param resId           resource id of the normal state drawable.
     * @param pressedResId resource id of the pressed state drawable.
     */
    public Drawable getStateDrawable(int resId, int pressedResId) {
        // Each id goes through getDrawable2 on its own, so the normal and pressed images may come
        // from different sources when only one exists in the theme.
        Drawable normalDrawable = getDrawable2(resId);
        Drawable pressedDrawable = getDrawable2(pressedResId);

        return createPressedStateDrawable(normalDrawable, pressedDrawable);
    }

    /**
     * Get Pressed State drawable
     *
     * @param normalState  normal state drawable.
     * @param pressedState pressed state drawable.
     */
    public Drawable createPressedStateDrawable(Drawable normalState, Drawable pressedState) {
        // A view that is pressed but not focused skips entry 0 and matches entry 1. Focused alone
        // matches entry 2. A view in neither state reaches the empty set in entry 3 and gets
        // normalState.
        StateEntry[] entries = new StateEntry[4];
        entries[0] = new StateEntry(new int[]{android.R.attr.state_focused, android.R.attr.state_pressed},
                pressedState);
        entries[1] = new StateEntry(new int[]{android.R.attr.state_pressed}, pressedState);
        entries[2] = new StateEntry(new int[]{android.R.attr.state_focused}, pressedState);
        // If the state list does not have this state, create a constant drawable
        // that returns normalState Drawable.
        entries[3] = new StateEntry(new int[]{}, normalState);

        return createStateList(entries);
    }

    public int getColor(int colorId) {
        return getThemeColor(colorId);
    }

    // gets a color, from the external theme if one is applied
    public int getThemeColor(int colorId) {
        // Id 0 is never a valid resource, so it short-circuits to transparent without any lookup.
        if (colorId == 0) {
            return Color.TRANSPARENT;
        }
        int color;
        try {
            // Uses the same name mapping as drawables, with type "color". Only
            // Resources.NotFoundException is caught, and the fallback reads the app's colour by
            // id, which can itself throw.
            if (!isExternalTheme) {
                color = appContext.getResources().getColor(colorId);
            } else {
                String colorName = getResourceName(colorId);
                int id = themeContext.getResources().getIdentifier(colorName, "color", themeContext.getPackageName());
                color = themeContext.getResources().getColor(id);
            }
        } catch (Resources.NotFoundException e) {
            color = appContext.getResources().getColor(colorId);
        }

        return color;
    }

    public String getResourceName(int resId) {

        // Gives only the entry name, with no package or type, for example "main_content_text";
        // that bare name is what theme packages are matched on. Unknown ids throw
        // Resources.NotFoundException.
        Resources res = appContext.getResources();
        String name;
        name = res.getResourceEntryName(resId);

        return name;
    }

    public List<ThemeInfo> getThemes() {
        return themes;
    }

    public void setThemes(List<ThemeInfo> themes) {
        // A null argument keeps the existing list. The current theme is then re-matched against
        // themeContext's package, and if nothing matches, currentTheme is left unchanged without
        // apply or release.
        if (themes != null) {
            this.themes = themes;
        }
        if (this.themes != null) {
            for (ThemeInfo th : this.themes) {
                if (themeContext.getPackageName().equals(th.packageName)) {
                    currentTheme = th;
                    break;
                }
            }
        }

    }

    /** The theme's drawable of the given id; the same as getDrawable2. */
    public Drawable getDrawable(int resId) {
        return getDrawable2(resId);
    }

    /** A plain drawable of the theme's colour of the given id. */
    public Drawable getColorDrawable(int colorId) {
        return new ColorDrawable(getThemeColor(colorId));
    }

    public Drawable getBackground() {
        // A custom background colour wins unless it is the Integer.MIN_VALUE sentinel; otherwise
        // the background drawable is resolved through the theme.
        if (currentTheme != null && currentTheme.getCustomColor(ThemeInfo.COLOR_BACKGROUND) != Integer.MIN_VALUE) {
            return new ColorDrawable(currentTheme.getCustomColor(ThemeInfo.COLOR_BACKGROUND));
        }
        return getDrawable2(R.drawable.background);
    }

    public int getTextColor() {
        // Integer.MIN_VALUE means no custom text colour, and it stays the value when there is no
        // current theme.
        int txtColor = Integer.MIN_VALUE;
        if (currentTheme != null) {
            txtColor = currentTheme.getTextColor();
        }

        if (txtColor == Integer.MIN_VALUE) {
            return getThemeColor(R.color.main_content_text);
        } else {
            return txtColor;
        }
    }

    /** The user's colour for what (a ThemeInfo.COLOR_* code), else the theme's colour of colorId. */
    public int getCustomColor(int what, int colorId) {
        // For example, getCustomColor(ThemeInfo.COLOR_BACKGROUND, id) returns the user's
        // background colour when it is set, and otherwise resolves id through getThemeColor.
        int color = currentTheme != null ? currentTheme.getCustomColor(what) : Integer.MIN_VALUE;
        return color != Integer.MIN_VALUE ? color : getThemeColor(colorId);
    }

    /** Get content icon color */
    public int getIconColor() {
        // Same sentinel scheme as getTextColor, falling back to the tint_toolbar_bottom_icon
        // colour.
        int txtColor = Integer.MIN_VALUE;
        if (currentTheme != null) {
            txtColor = currentTheme.getIconColor();
        }

        if (txtColor == Integer.MIN_VALUE) {
            return getThemeColor(com.ez.R.color.tint_toolbar_bottom_icon);
        } else {
            return txtColor;
        }
    }

    public boolean hasResource(int resId) {
        String name = getResourceName(resId);
        boolean res = false;
        // With no current theme the answer is false without asking ThemeInfo.
        if (currentTheme != null) {
            res = currentTheme.hasResource(appContext, name, true);
        }
        return res;
    }

    public int getFolderIconId() {
        int drawaleId = R.drawable.format_folder;
        if (currentTheme != null) {
            try {
                String fdId = currentTheme.getFolderIconName();
                if (fdId != null) {
                    // The folder icon name is resolved in the app's own package, not the theme's.
                    // An id of 0 or any exception keeps format_folder.
                    int id = appContext.getResources().getIdentifier(fdId, "drawable", appContext.getPackageName());

                    if (id != 0) {
                        drawaleId = id;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawaleId;
    }

    /** Get folder icon if nothing return default */
    public Drawable getThemeDrawable() {
        try {
            // A null currentTheme throws here and lands in the outer handler.
            String folderId = currentTheme.getFolderIconName();
            if (folderId != null) {
                try {
                    return getFallbackFolderDrawable(folderId);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            return getDefaultFolderDrawable(R.drawable.format_folder);
        }
        return getDefaultFolderDrawable(R.drawable.format_folder);
    }

    /**
     * Any failure, including an unknown name, yields null, which callers treat as not installed.
     */
    private PackageInfo getPackageInfo(String packageName) {
        final PackageManager pm = appContext.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
        return packageInfo;
    }

    /**
     * Checks if nightmode is on
     *
     * @return true if nightmode is on
     */
    public boolean isDarkMode() {
        // the state is computed once and cached
        if (darkModeState == -1) {
            // Evaluated on the first call only; later day/night changes are not seen while the
            // process lives.
            if (DeviceUtils.isDayMode(appContext)) {
                darkModeState = 0;
            } else {
                darkModeState = 1;
            }
        }
        return darkModeState == 1;
    }

    public boolean isCustomTheme() {
        if (currentTheme != null) {
            return currentTheme.isCustom();
        }
        return false;
    }

    public void releaseThemes() {
        // Releases each listed theme and then currentTheme, which may be absent from the list when
        // applyTheme built it.
        if (themes != null) {
            for (int i = 0; i < themes.size(); i++) {
                themes.get(i).release();
            }
        }

        if (currentTheme != null) {
            currentTheme.release();
        }
    }

    /**
     * The next getInstance builds a new manager and reloads the saved theme; darkModeState keeps
     * its cached value.
     */
    public static void reset() {
        if (instance != null) {
            instance.releaseThemes();
        }
        instance = null;
    }

    public Drawable getDefaultFolderDrawable(int resId) {

        return getDrawable2(R.drawable.format_folder);
    }

    public Drawable getFallbackFolderDrawable(String folderId) {

        return getDrawable2(R.drawable.format_folder);
    }

    /** openRawResource */
    public InputStream openRawResource2(int useDrawableId, TypedValue value) {

        InputStream is = null;
        try {
            // Follows the same scheme as getDrawable2, but the theme lookup always uses type
            // "drawable". Only Resources.NotFoundException falls back to the app's stream by id;
            // other exceptions reach the caller.
            if (!isExternalTheme) {
                if (appContext.getResources() instanceof DeviceFlags) {
                    is = ((DeviceFlags) appContext.getResources()).openRawStream(useDrawableId, value);
                } else {
                    is = appContext.getResources().openRawResource(useDrawableId, value);
                }
            } else {
                String name = appContext.getResources().getResourceEntryName(useDrawableId);
                Resources res = themeContext.getResources();
                int resId = res.getIdentifier(name, "drawable", themeContext.getPackageName());

                if (themeContext.getResources() instanceof DeviceFlags) {
                    is = ((DeviceFlags) themeContext.getResources()).openRawStream(resId, value);
                } else {
                    is = themeContext.getResources().openRawResource(resId, value);
                }
            }
        } catch (Resources.NotFoundException e) {
            // fall back to the app's own resources
            if (appContext.getResources() instanceof DeviceFlags) {
                is = ((DeviceFlags) appContext.getResources()).openRawStream(useDrawableId, value);
            } else {
                is = appContext.getResources().openRawResource(useDrawableId, value);
            }
        }
        return is;
    }

    /**
     * Get a tinted copy of the drawable with the given id.
     */
    public Drawable getTintedDrawable(int resId, int colorId) {
        // If tinting fails, for example on a null drawable, the untinted drawable is returned.
        return tintDrawable(getDrawable2(resId), colorId);
    }

    /** Get toolbar drawable. */
    public Drawable getToolbarDrawable(int resId) {
        // The colour resource is resolved through getThemeColor, so a theme package can override
        // the toolbar tint by name.
        return getTintedDrawable(resId, R.color.color_img_toolbar_selector);
    }

    /** Get drawable from the current theme, if that fails from the app, else the default folder icon */
    public Drawable getDrawableOrDefault(int resId) {
        // Any exception from the theme, including a null currentTheme, returns the folder icon at
        // once without trying the app. A null result goes on to getDrawable2.
        Drawable res = null;
        try {
            res = currentTheme.getDrawable(themeContext, resId);
        } catch (Exception ignored) {
            return getDefaultFolderDrawable(R.drawable.format_folder);
        }

        if (res == null) {
            try {
                res = getDrawable2(resId);
            } catch (Exception ignored) {
            }
        }
        if (res == null) {
            return getDefaultFolderDrawable(R.drawable.format_folder);
        }

        return res;
    }

    /** Tint the drawable use color resource resId. */
    private Drawable tintDrawable(Drawable drawable, int resId) {
        try {
            // Tints a new, mutated instance from the constant state so drawables that share that
            // state elsewhere keep their own colour.
            Drawable tinted = DrawableCompat.wrap(drawable.getConstantState().newDrawable().mutate());
            DrawableCompat.setTint(tinted, getThemeColor(resId));
            return tinted;
        } catch (Exception e) {
            return drawable;
        }
    }

    /**
     * One state-list row for createStateList; an empty stateSet matches every state.
     */
    public static class StateEntry {
        int[] stateSet;
        Drawable drawable;

        public StateEntry(int[] stateSet, Drawable drawable) {
            this.stateSet = stateSet;
            this.drawable = drawable;
        }
    }

}
