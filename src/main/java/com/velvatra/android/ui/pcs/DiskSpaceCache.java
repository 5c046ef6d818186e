/*
 * Keeps one static snapshot of cloud total and free space, fetched through CloudLinkUtils under a
 * shared lock. A snapshot counts as valid only while its free space is above zero, so a
 * logged-out, offline or failed lookup is retried on the next call.
 */
package com.velvatra.android.ui.pcs;

import com.velvatra.android.util.NetworkUtil;

import app.ui.CloudLinkUtils;

public class DiskSpaceCache {

    static DiskSpaceInfo cachedInfo;
    static Object lock = new Object();

    public static DiskSpaceInfo getDiskSpaceInfo(String path) {
        synchronized (lock) {
            try {
                // The cached snapshot is returned whatever path is passed, so the first path that
                // yields free space is the one kept.
                if (cachedInfo != null && (cachedInfo.freeSpace > 0)) {
                    return cachedInfo;
                }
                cachedInfo = new DiskSpaceInfo();
                cachedInfo.path = path;
                if (PcsManager.getInstance().isLoggedIn() && NetworkUtil.isNetworkAvailable()) {
                    try {
                        // Element 0 is read as free space and element 1 as total space.
                        long[] info = CloudLinkUtils.getSpaceInfo(cachedInfo.path);
                        cachedInfo.totalSpace = info[1];
                        cachedInfo.freeSpace = info[0];
                    } catch (Exception e) {
                        e.printStackTrace();
                        cachedInfo.totalSpace = 0;
                        cachedInfo.freeSpace = 0;
                    }
                } else {
                    cachedInfo.totalSpace = 0;
                    cachedInfo.freeSpace = 0;
                }

            } catch (Exception e) {
            }
            return cachedInfo;
        }
    }

    public static boolean hasCachedInfo() {
        return cachedInfo != null && (cachedInfo.freeSpace > 0);
    }

    public static class DiskSpaceInfo {
        String path;
        public long totalSpace;
        public long freeSpace;
    }
}
