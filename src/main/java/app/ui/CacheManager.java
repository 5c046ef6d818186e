package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.util.SizeFormatter;

import java.io.File;
import java.util.List;

/**
 * What the app keeps about files between runs: the app each file type is opened with, and the
 * folders found for each app.
 */
public class CacheManager {

    /** A folder found for an app, with what a scan of it found (its value). */
    public static class CacheEntry {
        public String path;
        /** A locked folder is not picked for deletion by default. */
        public boolean locked;
        private Object value;

        public CacheEntry(String path, boolean locked) {
            this.path = path;
            this.locked = locked;
        }

        public String getPath() {
            return path;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

    /** The app the user picked for a file type. */
    public static class AssociationResult {
        public String packageName;
    }

    /** The system's default app for a file type, and how many apps can open that type. */
    public static class AssociationInfo {
        public String packageName;
        public int index;
    }

    public interface AssociationCallback {
        void onAssociated();
    }

    /** Told of each listed file that exists, then once the scan is over. */
    public interface ScanListener {
        void onFileFound(com.velvatra.fs.FileEntry2 file);

        void onScanFinished();
    }

    /** Told when a thumbnail asked for earlier has been made. */
    public interface ThumbnailCallback {
        void onThumbnailReady();
    }

    private final java.util.Map<String, android.graphics.drawable.Drawable> thumbnails =
            new java.util.concurrent.ConcurrentHashMap<String, android.graphics.drawable.Drawable>();

    /** The listed entries of a folder (scheme names the cache asking), looked up as files. */
    public void scan(String scheme, java.util.List<com.velvatra.fs.FileEntry2> entries, ScanListener listener) {
        java.io.File[] files = new java.io.File[entries.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = new java.io.File(entries.get(i).getPath());
        }
        scan(files, listener);
    }

    /** Looks the files up in the background and reports those that exist. */
    public void scan(final java.io.File[] files, final ScanListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (java.io.File file : files) {
                    com.velvatra.fs.FileEntry2 entry = com.velvatra.fs.FileSystem.getInstance().getFileEntry(file.getPath());
                    if (entry != null) {
                        listener.onFileFound(entry);
                    }
                }
                listener.onScanFinished();
            }
        }).start();
    }

    /**
     * A picture's thumbnail, or null for other files and while it is being made in the background;
     * the callback is told once it is ready.
     */
    public android.graphics.drawable.Drawable getThumbnail(final Context context, final java.io.File file,
            final ThumbnailCallback callback) {
        android.graphics.drawable.Drawable thumbnail = thumbnails.get(file.getPath());
        if (thumbnail != null || file.isDirectory()
                || !com.velvatra.android.util.MimeTypeUtils.isImage(file.getName())) {
            return thumbnail;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                android.graphics.Bitmap bitmap = DisplayUtils.loadArtwork(file.getPath(), DisplayUtils.dpToPx(context, 48));
                if (bitmap != null) {
                    thumbnails.put(file.getPath(), new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap));
                    callback.onThumbnailReady();
                }
            }
        }).start();
        return null;
    }

    private static final String PREFS = "file_associations";
    private static CacheManager instance;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return FexApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Files are associated by extension; files with none by their whole name. */
    private static String typeKey(FileEntry2 file) {
        String ext = SizeFormatter.getExtension(file.getName());
        return (ext == null || ext.isEmpty() ? file.getName() : ext).toLowerCase();
    }

    /** The app picked for the file's type, or null. */
    public AssociationResult getAssociation(FileEntry2 file) {
        String packageName = prefs().getString(typeKey(file), null);
        if (packageName == null) {
            return null;
        }
        AssociationResult result = new AssociationResult();
        result.packageName = packageName;
        return result;
    }

    /**
     * Keeps (or with a null package, forgets) the app for the file's type, then tells the callback.
     */
    public void associate(Context context, FileEntry2 file, String packageName, boolean save,
                          AssociationCallback callback) {
        if (save) {
            SharedPreferences.Editor editor = prefs().edit();
            if (packageName == null) {
                editor.remove(typeKey(file));
            } else {
                editor.putString(typeKey(file), packageName);
            }
            editor.apply();
        }
        if (callback != null) {
            callback.onAssociated();
        }
    }

    /** Where the app's package file is, or null when it is not installed. */
    public String getPath(String packageName) {
        try {
            return FexApplication.getInstance().getPackageManager()
                    .getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The system's default app for the file's type, or null when none or several are equal. */
    public AssociationInfo getAssociationInfo(FileEntry2 file) {
        PackageManager pm = FexApplication.getInstance().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mime = MimeTypeUtils.getMimeType(file.getName());
        intent.setDataAndType(Uri.fromFile(new File(file.getAbsolutePath())), mime == null ? "*/*" : mime);
        ResolveInfo preferred = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (preferred == null || preferred.activityInfo == null || "android".equals(preferred.activityInfo.packageName)) {
            return null;
        }
        List<ResolveInfo> all = pm.queryIntentActivities(intent, 0);
        AssociationInfo info = new AssociationInfo();
        info.packageName = preferred.activityInfo.packageName;
        info.index = all.size();
        return info;
    }
}
