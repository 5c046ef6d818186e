package app.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.ShortcutUtils;
import com.velvatra.android.pop.app.shortcut.ShortcutFormat;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Small pictures laid over a file's icon: a package file shows the icon of the app inside it, and
 * a shortcut shows the thumbnail of what it points at. Pictures are kept once loaded.
 */
public class ThumbnailManager {

    /** Told when a thumbnail that was not ready becomes ready. */
    public abstract static class ThumbnailCallback {
        protected abstract void onLoaded();
    }

    private static final ThumbnailManager INSTANCE = new ThumbnailManager();

    private final Map<String, Drawable> thumbnails = new HashMap<String, Drawable>();

    public static ThumbnailManager getInstance() {
        return INSTANCE;
    }

    /**
     * The entry's thumbnail, or null when it has none. Package files are read at once, so the
     * callback is not needed for them.
     */
    public synchronized Drawable loadThumbnail(Context context, FileEntry2 entry, ThumbnailCallback callback) {
        if (entry == null || entry.isDirectory() || !MimeTypeUtils.isApk(entry.getName())) {
            return null;
        }
        String path = entry.getAbsolutePath();
        if (thumbnails.containsKey(path)) {
            return thumbnails.get(path);
        }
        Drawable icon = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info != null && info.applicationInfo != null) {
            ApplicationInfo app = info.applicationInfo;
            app.sourceDir = path;
            app.publicSourceDir = path;
            icon = app.loadIcon(pm);
        }
        thumbnails.put(path, icon);
        return icon;
    }

    /** Whether the entry is a shortcut whose target can be found. */
    public boolean hasThumbnailSource(FileEntry2 entry) {
        return getThumbnailSource(entry) != null;
    }

    /** What a shortcut points at, or null. */
    public FileEntry2 getThumbnailSource(FileEntry2 entry) {
        if (entry == null || !entry.isShortcut()) {
            return null;
        }
        try {
            ShortcutFormat shortcut = ShortcutUtils.readShortcut(new File(entry.getAbsolutePath()));
            return shortcut == null || shortcut.targetLocation == null ? null
                    : FileSystem.getInstance().getFileEntry(shortcut.targetLocation);
        } catch (Exception e) {
            return null;
        }
    }
}
