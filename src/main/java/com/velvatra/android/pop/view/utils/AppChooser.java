/*
 * Lists the activities that can handle an intent, with label and icon, and remembers for each file
 * extension which activity the user chose to always use. The choice lives in private preferences
 * as "package|class|action" under the lowercased extension. setDefaultApp writes it, and
 * getDefaultApp reads it back and drops it once the package is gone. The two methods must agree on
 * that format and on lowercasing the key.
 */
package com.velvatra.android.pop.view.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * The apps that can open an intent, and the app the user chose to always open an extension with.
 */
public class AppChooser {

    /**
     * queryActivities fills only package, class, label and icon; the remaining fields keep their
     * defaults until set elsewhere.
     */
    public static class RecommendedApp {
        public String packageName;
        public String className;
        public String action;
        public CharSequence label;
        public Drawable icon;
        public int usageCount;
        public long lastUsedTime;
        public RecommendConfig.RecommendItem recommendItem;
        private boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /** An app that is not installed and is offered for download. */
    public static class DownloadableApp extends RecommendedApp {
        public String downloadUrl;
    }

    public static class AppChoiceKey {
        public final String packageName;
        public final String className;
        public final String action;

        public AppChoiceKey(String packageName, String className, String action) {
            this.packageName = packageName;
            this.className = className;
            this.action = action;
        }
    }

    /**
     * Both default-app methods use this one preferences file, so reads see what writes stored.
     */
    private static SharedPreferences defaults(Context context) {
        return context.getSharedPreferences("open_default_apps", Context.MODE_PRIVATE);
    }

    /** The activities that answer the intent; an empty array when none does. */
    public static RecommendedApp[] queryActivities(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // Flags 0 means no MATCH_DEFAULT_ONLY filter, so activities without the default category
        // are returned too.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        RecommendedApp[] apps = new RecommendedApp[infos.size()];
        for (int i = 0; i < apps.length; i++) {
            ResolveInfo info = infos.get(i);
            RecommendedApp app = new RecommendedApp();
            app.packageName = info.activityInfo.packageName;
            app.className = info.activityInfo.name;
            app.label = info.loadLabel(pm);
            app.icon = info.loadIcon(pm);
            apps[i] = app;
        }
        return apps;
    }

    /** The app remembered for ext, or null when none is or it is no longer installed. */
    public static AppChoiceKey getDefaultApp(Context context, String ext) {
        // Lowercasing in the English locale matches setDefaultApp, so "PDF" and "pdf" share one
        // entry, and a Turkish default locale cannot turn "I" into a dotless i.
        String value = defaults(context).getString(ext.toLowerCase(java.util.Locale.ENGLISH), null);
        if (value == null) {
            return null;
        }
        // The -1 limit keeps trailing empty fields, so "pkg|cls|" still splits into three parts
        // with an empty action.
        String[] parts = value.split("\\|", -1);
        try {
            // This call only tests that the package is still installed; the returned info is
            // discarded.
            context.getPackageManager().getPackageInfo(parts[0], 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // An empty action field maps back to null, undoing the empty string that setDefaultApp
        // writes for a null action.
        return new AppChoiceKey(parts[0], parts[1], parts[2].length() == 0 ? null : parts[2]);
    }

    /**
     * For example, extension "PDF" with package a.b, class a.b.V and a null action is stored as
     * pdf = "a.b|a.b.V|". A later call for the same extension overwrites it, and apply() writes
     * asynchronously.
     */
    public static void setDefaultApp(Context context, String ext, AppChoiceKey key) {
        defaults(context).edit().putString(ext.toLowerCase(java.util.Locale.ENGLISH),
                key.packageName + "|" + key.className + "|" + (key.action == null ? "" : key.action)).apply();
    }
}
