/*
 * Gives static access to the application instance and to storage roots. Every storage-path getter
 * here returns the primary shared storage directory, while getAppDir returns the base folder from
 * StoragePaths.
 */
package com.velvatra.android.pop;

import android.content.Context;
import android.os.Environment;

/**
 * The application context and the storage paths most screens start from.
 */
public class AppContextHolder {

    public static Context get() {
        return FexApplication.getInstance();
    }

    public static Context getContext() {
        return get();
    }

    public static Context getAppContext() {
        return get().getApplicationContext();
    }

    /** The primary shared storage ("/sdcard"). */
    public static String getDefaultPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * This and the path getters after it are aliases, each returning the value of getDefaultPath.
     */
    public static String getPrimaryStoragePath() {
        return getDefaultPath();
    }

    public static String getDefaultDirectory() {
        return getDefaultPath();
    }

    public static String getRootPath() {
        return getDefaultPath();
    }

    public static String getSdcardPath() {
        return getDefaultPath();
    }

    public static String getInternalPath() {
        return getDefaultPath();
    }

    public static String getExternalPath() {
        return getDefaultPath();
    }

    /** The app's own folder on shared storage. */
    public static String getAppDir() {
        return StoragePaths.baseDir;
    }

    public static String getDataPath() {
        // The system data folder, not a location on shared storage.
        return Environment.getDataDirectory().getAbsolutePath();
    }
}
