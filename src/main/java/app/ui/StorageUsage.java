/*
 * Measures storage space from per-path stats: the singleton sums totals over the storage paths
 * once, when first requested, while getStorageUsage re-reads the data path on each call.
 */
package app.ui;

import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.util.SizeFormatter;

import java.util.List;

public class StorageUsage {
    private static volatile StorageUsage instance;
    private long totalBytes;
    private long usedBytes;
    private int usedPercent;

    private StorageUsage() {
        List<String> paths = PathUtils.getStoragePaths();
        totalBytes = 0;
        usedBytes = 0;
        // Each path adds index 0 times index 2 to the total and (index 0 minus index 1) times
        // index 2 to used; stats of 1000, 250 and 4096 give 4,096,000 total and 3,072,000 used.
        for(String path : paths) {
            long[] storageStats = SizeFormatter.getStorageStats(path);
            totalBytes += storageStats[0] * storageStats[2];
            usedBytes += (storageStats[0] - storageStats[1]) * storageStats[2];
        }

        // Integer percent, truncated, so 75.9 becomes 75; a zero total gives 0 instead of dividing
        // by zero.
        usedPercent = totalBytes == 0 ? 0 : (int)(usedBytes * 100 / totalBytes);
    }

    public static StorageUsage getInstance() {
        // The values are fixed when the instance is created, so later changes in free space do not
        // show here.
        if(instance == null) {
            synchronized(StorageUsage.class) {
                if(instance == null) {
                    instance = new StorageUsage();
                }
            }
        }

        return instance;
    }

    public long[] getStorageUsage() {
        long[] storageStats = SizeFormatter.getStorageStats(AppContextHolder.getDataPath());
        long total = storageStats[0] * storageStats[2];
        long used = (storageStats[0] - storageStats[1]) * storageStats[2];
        // Returned as [total, used] in bytes, computed the same way as in the constructor.
        long[] usage = new long[2];
        usage[0] = total;
        usage[1] = used;
        return usage;
    }
}
