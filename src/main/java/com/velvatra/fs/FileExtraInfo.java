package com.velvatra.fs;

import com.velvatra.android.util.PathUtils;

/**
 * What is known of an entry beyond its attributes: whether the logs and new-file notices leave it
 * out (hidden folders, app data, the system).
 */
public class FileExtraInfo {
    private final String path;

    public FileExtraInfo(String path) {
        this.path = path;
    }

    public boolean isExcluded() {
        return PathUtils.isIgnored(path);
    }
}
