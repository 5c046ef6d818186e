/*
 * Stores each bookmark as a java.util.Properties text file with a "name" and a "location" key.
 * createShortcut builds the file from the bookmark's name inside the shortcut folder and calls
 * writeShortcut. readShortcut turns such a file back into a ShortcutFormat.
 */
package com.velvatra.android.util;

import com.velvatra.android.pop.StoragePaths;
import com.velvatra.android.pop.app.shortcut.ShortcutFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Bookmarks: one small file each in the shortcut folder, named as the bookmark, holding the
 * location it opens.
 */
public class ShortcutUtils {
    private static final String KEY_NAME = "name";
    private static final String KEY_LOCATION = "location";

    public static String getShortcutDir() {
        return StoragePaths.shortcutDir;
    }

    public static ShortcutFormat readShortcut(File file) throws IOException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        }
        // A file without a "name" key takes its file name as the name. A missing "location" stays
        // null.
        return new ShortcutFormat(props.getProperty(KEY_NAME, file.getName()), props.getProperty(KEY_LOCATION));
    }

    public static void writeShortcut(ShortcutFormat shortcut, File file) throws IOException {
        File dir = file.getParentFile();
        // Creates any missing parent folders first. It fails with an IOException only when they
        // are still absent after mkdirs.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("Can't create " + dir);
        }
        Properties props = new Properties();
        props.setProperty(KEY_NAME, shortcut.shortcutName);
        props.setProperty(KEY_LOCATION, shortcut.targetLocation);
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        }
    }

    /** Saves a bookmark of the location under the name; false when it can't be written. */
    public static boolean createShortcut(String name, String location) {
        try {
            // The name is used directly as the file name, so saving a second bookmark with the
            // same name overwrites the first one's file.
            writeShortcut(new ShortcutFormat(name, location), new File(getShortcutDir(), name));
            return true;
        } catch (IOException e) {
            // Both a folder that can't be created and a failed write end up here, as false.
            return false;
        }
    }
}
