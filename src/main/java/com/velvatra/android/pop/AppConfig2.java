package com.velvatra.android.pop;

/**
 * Where extracted archive entries are cached.
 */
public class AppConfig2 {

    public static final String ARCHIVE_CACHE_DIR = StoragePaths.baseDir + "/archive_cache";
}
