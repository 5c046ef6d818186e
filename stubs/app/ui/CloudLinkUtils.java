/* Part of the stand-in for the cloud disk service (an outside service that is not rebuilt): with no account
 * signed in, the service answers nothing, so every query finds no space, no link and no file. */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.netfs.NetFsException;

public class CloudLinkUtils {

    /** A cloud disk's total and used bytes. */
    public static class SpaceInfo {
        private final long totalSize;
        private final long usedSize;

        public SpaceInfo(long totalSize, long usedSize) {
            this.totalSize = totalSize;
            this.usedSize = usedSize;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public long getUsedSize() {
            return usedSize;
        }
    }

    public interface SpaceInfoCallback {
        void onResult(SpaceInfo info);
    }

    /** No space information: null. */
    public static long[] getSpaceInfo(String path) {
        return null;
    }

    public static void querySpaceInfo(Context context, String path, SpaceInfoCallback callback, boolean async) {
        callback.onResult(null);
    }

    public static boolean exists(String path) throws NetFsException {
        throw new NetFsException("The cloud service is not available", null);
    }

    public static boolean pathExists(String path) throws NetFsException {
        return exists(path);
    }

    public static boolean isCloudFile(String path) {
        return false;
    }

    public static String createShareLink(String path) {
        return null;
    }

    public static String fetchAuthToken(String netType, String token) {
        return null;
    }

    public static Object fetchAccountInfo(String token, String netType) {
        return null;
    }

    public static Object fetchAccountInfo(String token, String regToken, String netType) {
        return null;
    }
}
