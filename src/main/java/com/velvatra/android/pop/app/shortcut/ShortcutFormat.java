package com.velvatra.android.pop.app.shortcut;

/**
 * A bookmark as it is stored in the shortcut folder: its name and the location it opens.
 */
public class ShortcutFormat {
    public String shortcutName;
    public String targetLocation;

    public ShortcutFormat() {
    }

    public ShortcutFormat(String shortcutName, String targetLocation) {
        this.shortcutName = shortcutName;
        this.targetLocation = targetLocation;
    }
}
