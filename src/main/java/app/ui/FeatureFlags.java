package app.ui;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * The icons of file kinds, by key (an access level's or a file type's key). The theme registers
 * its folder icon here; lists show the icon registered for an entry's key.
 */
public class FeatureFlags {
    private static final Map<String, Drawable> icons = new HashMap<>();

    public static synchronized void set(String key, Drawable icon) {
        icons.put(key, icon);
    }

    /** The icon registered under the key, or null. */
    public static synchronized Drawable getIcon(String key) {
        return icons.get(key);
    }
}
