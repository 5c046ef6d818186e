package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The files the last junk scan marked for cleaning, with their sizes; the cleaner deletes from it.
 */
public class CleanRecords {
    private static final Map<String, Long> records = new LinkedHashMap<>();

    public static synchronized void add(String path, long size, boolean cleanable) {
        if (cleanable) {
            records.put(path, size);
        } else {
            records.remove(path);
        }
    }

    public static synchronized void clear() {
        records.clear();
    }

    /** Takes the recorded files under a folder out of the records, with their sizes. */
    public static synchronized Map<String, Long> takeUnder(String folder) {
        Map<String, Long> taken = new LinkedHashMap<>();
        for (Map.Entry<String, Long> e : records.entrySet()) {
            if (com.velvatra.android.util.PathUtils.containsPath(folder, e.getKey())) {
                taken.put(e.getKey(), e.getValue());
            }
        }
        records.keySet().removeAll(taken.keySet());
        return taken;
    }
}
