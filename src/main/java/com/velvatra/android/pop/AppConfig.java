package com.velvatra.android.pop;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;

/**
 * Build-time and start-time switches read across the app, and where extracted archive entries
 * are cached.
 */
public class AppConfig {

    /** Left false: while it is, the uninstall monitor offers to clean a removed app's folders. */
    public static boolean ready = false;
    public static boolean lowMemory = false;
    public static boolean largeScreen = false;
    public static boolean shortcutEnabled = true;
    public static boolean fileSendEnabled = true;
    public static boolean syncEnabled = false;
    public static boolean rootEnabled = false;
    public static boolean extendedMode = false;
    public static boolean forceShowHidden = false;
    public static boolean thumbnailsDisabled = false;
    public static boolean disablePurgeableDecode = false;
    public static boolean autoInstallDisabled = false;
    public static boolean suppressPerfNotify = false;

    /** The system's name for the storage volume holding the path, or null. */
    public static String getStorageName(String path) {
        Context context = FexApplication.getInstance();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null || path == null) {
            return null;
        }
        StorageVolume volume = storageManager.getStorageVolume(new File(path));
        return volume != null ? volume.getDescription(context) : null;
    }

    public static String getDisplayName(String path) {
        return getStorageName(path);
    }

    public static final String ARCHIVE_CACHE_DIR = StoragePaths.baseDir + "/archive_cache";
}
