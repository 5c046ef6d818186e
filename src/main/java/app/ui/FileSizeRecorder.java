package app.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps when each new file (by its log id) was first seen.
 */
public class FileSizeRecorder {
    private static final FileSizeRecorder instance = new FileSizeRecorder();

    private final Map<Long, Long> recordTimes = new ConcurrentHashMap<>();

    public static FileSizeRecorder getInstance() {
        return instance;
    }

    public void record(long fileId, long time) {
        recordTimes.put(fileId, time);
    }
}
