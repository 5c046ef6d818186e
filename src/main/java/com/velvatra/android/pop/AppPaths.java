package com.velvatra.android.pop;

/**
 * Folders for files the app unpacks for a while (archive entries opened from a browser view).
 */
public class AppPaths {

    public static final String TEMP_ROOT = StoragePaths.baseDir + "/temp";
}
