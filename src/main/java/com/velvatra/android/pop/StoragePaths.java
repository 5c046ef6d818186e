package com.velvatra.android.pop;

import android.os.Environment;

/**
 * Where the app keeps its own files on shared storage.
 */
public class StoragePaths {

    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /** The app's folder; hidden from file lists. */
    public static final String baseDir = rootPath + "/.fileexplorer";
    public static final String dataDir = baseDir + "/data";
    public static final String DATA_DIR = dataDir;
    public static final String shortcutDir = baseDir + "/shortcuts";

    public static String getDefaultStoragePath() {
        return rootPath;
    }
}
