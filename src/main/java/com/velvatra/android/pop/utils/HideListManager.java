package com.velvatra.android.pop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The files and folders the user hid from the lists. The list is kept in memory as it is edited
 * (changed is set) and written to the preferences by save().
 */
public class HideListManager {
    private static final String PREFS = "hide_list";
    private static final String KEY_ITEMS = "items";

    public static boolean changed = false;
    private static Map<String, Boolean> items;

    public static class HiddenItem {
        public final String path;
        public final boolean isDirectory;
        /** The folder that holds it. */
        public final String location;

        public HiddenItem(String path, boolean isDirectory, String location) {
            this.path = path;
            this.isDirectory = isDirectory;
            this.location = location;
        }
    }

    private static SharedPreferences prefs() {
        return FexApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Path to is-directory, in the order hidden; read from the preferences the first time. */
    private static synchronized Map<String, Boolean> items() {
        if (items == null) {
            items = new LinkedHashMap<>();
            for (String entry : prefs().getStringSet(KEY_ITEMS, new HashSet<String>())) {
                // "d:" or "f:" then the path
                items.put(entry.substring(2), entry.startsWith("d:"));
            }
        }
        return items;
    }

    public static synchronized void hide(String path, boolean isDirectory) {
        items().put(path, isDirectory);
        changed = true;
    }

    public static synchronized boolean isHidden(String path) {
        return items().containsKey(path);
    }

    public static synchronized HiddenItem[] getHiddenItems() {
        List<HiddenItem> list = new ArrayList<>();
        for (Map.Entry<String, Boolean> e : items().entrySet()) {
            list.add(new HiddenItem(e.getKey(), e.getValue(), PathUtils.getParentPath(e.getKey())));
        }
        return list.toArray(new HiddenItem[0]);
    }

    public static synchronized void unhide(String path) {
        if (items().remove(path) != null) {
            changed = true;
        }
    }

    public static synchronized void unhideAll() {
        if (!items().isEmpty()) {
            items().clear();
            changed = true;
        }
    }

    public static synchronized void save() {
        Set<String> entries = new HashSet<>();
        for (Map.Entry<String, Boolean> e : items().entrySet()) {
            entries.add((e.getValue() ? "d:" : "f:") + e.getKey());
        }
        prefs().edit().putStringSet(KEY_ITEMS, entries).apply();
    }

    /** The path to open for a hidden item: itself while it exists, else null. */
    public static String resolvePath(String path) {
        if (path == null) {
            return null;
        }
        if (PathUtils.isLocalPath(path)) {
            return new File(PathUtils.toLocalPath(path)).exists() ? path : null;
        }
        return path;
    }
}
