package com.velvatra.android.util;

/**
 * Net disk account paths.
 */
public class PathUtil {
    /** The path of a net disk account: net://type:token@account/path (see PathUtils.joinPath). */
    public static String buildNetDiskPath(String type, String token, String account, String path) {
        return PathUtils.joinPath(type, token, account, path);
    }
}
