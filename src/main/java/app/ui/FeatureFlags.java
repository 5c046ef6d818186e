package app.ui;

import android.graphics.drawable.Drawable;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.fs.FileEntry2;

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

    /** Registers the folder icon, unless the theme already has, for lists that look it up. */
    public static synchronized void init(android.content.Context context) {
        String key = com.velvatra.fs.AccessLevel.FOLDER.getIconKey();
        if (!icons.containsKey(key)) {
            icons.put(key, context.getResources().getDrawable(R.drawable.format_folder));
        }
    }

    private static FeatureFlags instance;

    /** The icon cache, set up for the context's theme. */
    public static synchronized FeatureFlags getInstance(android.content.Context context) {
        init(context);
        if (instance == null) {
            instance = new FeatureFlags();
        }
        return instance;
    }

    /** The icon registered under the key, or null. */
    public static synchronized Drawable getIcon(String key) {
        return icons.get(key);
    }

    /** The icon of the entry's kind: folder, picture, music, package, or unknown. */
    public static int getIconResId(FileEntry2 entry) {
        if (entry.isDirectory()) {
            return R.drawable.format_folder;
        }
        int type = MimeTypeUtils.getFileType(entry.getName());
        if (MimeTypeUtils.isImage(type) || MimeTypeUtils.isVideo(type)) {
            return R.drawable.format_picture;
        }
        if (MimeTypeUtils.isAudio(type)) {
            return R.drawable.format_music;
        }
        if (MimeTypeUtils.isApk(type)) {
            return R.drawable.format_apk;
        }
        return R.drawable.format_unkown;
    }

    /** Whether a picture can be read from the entry itself: pictures and videos. */
    public static boolean supportsThumbnail(FileEntry2 entry) {
        if (entry.isDirectory()) {
            return false;
        }
        int type = MimeTypeUtils.getFileType(entry.getName());
        return MimeTypeUtils.isImage(type) || MimeTypeUtils.isVideo(type);
    }
}
