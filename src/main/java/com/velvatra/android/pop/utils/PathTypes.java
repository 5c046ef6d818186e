/*
 * Sorts a path into one of four kinds by testing local, then cloud, then remote; the first test
 * that matches wins, and any other path is virtual.
 */
package com.velvatra.android.pop.utils;

import com.velvatra.android.util.PathUtils;

/**
 * The kind of place a path is on.
 */
public class PathTypes {
    public static final int LOCAL = 0;
    public static final int NETWORK = 1;
    public static final int CLOUD = 2;
    public static final int VIRTUAL = 3;

    public static int getType(String path) {
        if (PathUtils.isLocalPath(path)) {
            return LOCAL;
        }
        if (PathUtils.isCloudPath(path)) {
            return CLOUD;
        }
        if (PathUtils.isRemotePath(path)) {
            return NETWORK;
        }
        return VIRTUAL;
    }
}
