package app.ui;

import android.util.Pair;

import com.velvatra.android.pop.app.log.LogEntryUtils;
import com.velvatra.android.pop.app.log.LogItem;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The file log's side of a media scan: the scan's start and end, and the listeners told when the
 * log changed (a finished scan may have found new files).
 */
public class LogCallbacks {
    private static final LogCallbacks instance = new LogCallbacks();

    private final List<LogChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean scanning;

    public static LogCallbacks getInstance() {
        return instance;
    }

    public void addListener(LogChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LogChangeListener listener) {
        listeners.remove(listener);
    }

    public boolean isScanning() {
        return scanning;
    }

    public void onScanStart() {
        scanning = true;
    }

    public void onScanFinish() {
        scanning = false;
        for (LogChangeListener listener : listeners) {
            listener.onChanged();
        }
    }

    /**
     * One page of the log: the files of the last 29 days changed before endTime (at currentTime
     * itself for the first page), newest first, in the time buckets of LogEntryUtils, until
     * pageSize groups are made. filterMap keeps only the file kinds that are its keys and
     * filterPaths only files under one of its folders; null or empty keeps all.
     */
    public List<Pair<Long, List<LogItem>>> queryLogs(Map filterMap, long currentTime, long endTime,
            int pageSize, LogLabelResolver resolver, List filterPaths) {
        HashMap<Long, FileEntry2> found = new HashMap<>();
        for (String root : PathUtils.getStoragePaths()) {
            new RecentFileScanner(root, 0).scan(found, (currentTime - 2505600000L) / 1000);
        }
        List<FileEntry2> files = new ArrayList<>(found.values());
        Collections.sort(files, new Comparator<FileEntry2>() {
            @Override
            public int compare(FileEntry2 a, FileEntry2 b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        List<Pair<Long, List<LogItem>>> logs = new ArrayList<>();
        Pair<Long, List<LogItem>> bucket = null;
        int groups = 0;
        for (FileEntry2 file : files) {
            String path = file.getPath();
            long time = file.getTime();
            if (file.getExtraInfo().isExcluded() || time > endTime || (time == endTime && endTime != currentTime)
                    || (filterMap != null && !filterMap.isEmpty()
                            && !filterMap.containsKey(FileTypeDetector.detect(path, file.getName())))
                    || !isUnder(filterPaths, path)) {
                continue;
            }
            if (bucket != null) {
                int before = bucket.second.size();
                if (LogEntryUtils.isEntryVisible(bucket, file, currentTime, resolver)) {
                    groups += bucket.second.size() - before;
                    continue;
                }
            }
            if (groups >= pageSize) {
                break;
            }
            Pair<Long, List<LogItem>> next = LogEntryUtils.buildPeriodEntry(file, currentTime, resolver);
            if (next != null) {
                logs.add(next);
                bucket = next;
                groups++;
            }
        }
        return logs;
    }

    /**
     * How many logged files of each category were changed since that category's time, counting
     * only files under filterPaths (all when empty). Categories: 20165 video, 5 picture, 7 music,
     * 2 archive, 3 text, 4 document, 1 any other file.
     */
    public Map<Integer, Integer> countSince(Map<Integer, Long> typeTimes, List<String> filterPaths) {
        long since = Long.MAX_VALUE;
        for (Long time : typeTimes.values()) {
            since = Math.min(since, time);
        }
        HashMap<Long, FileEntry2> found = new HashMap<>();
        for (String root : PathUtils.getStoragePaths()) {
            new RecentFileScanner(root, 0).scan(found, since / 1000);
        }
        Map<Integer, Integer> counts = new HashMap<>();
        for (FileEntry2 file : found.values()) {
            String name = file.getName();
            int category = MimeTypeUtils.isVideo(name) ? 20165 : MimeTypeUtils.isImage(name) ? 5
                    : MimeTypeUtils.isAudio(name) ? 7 : MimeTypeUtils.isSupportedArchive(name) ? 2
                    : name.toLowerCase(java.util.Locale.ENGLISH).endsWith(".txt") ? 3
                    : MimeTypeUtils.isDocumentFile(name) ? 4 : 1;
            Long time = typeTimes.get(category);
            if (time != null && file.getTime() >= time && !file.getExtraInfo().isExcluded()
                    && isUnder(filterPaths, file.getPath())) {
                Integer count = counts.get(category);
                counts.put(category, count == null ? 1 : count + 1);
            }
        }
        return counts;
    }

    private static boolean isUnder(List folders, String path) {
        if (folders == null || folders.isEmpty()) {
            return true;
        }
        for (Object folder : folders) {
            if (PathUtils.containsPath(String.valueOf(folder), path)) {
                return true;
            }
        }
        return false;
    }

    public interface LogChangeListener {
        void onChanged();
    }

    /** Gives the name a log group is shown under (a folder's label). */
    public interface LogLabelResolver {
        String resolve(String path);
    }
}
