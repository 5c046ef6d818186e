/*
 * Sorts file entries into LogItem groups that share a file type, an extension and a resolved app
 * label, within age buckets. A bucket is a Pair holding a period start and a list of groups. The
 * period start is the elapsed milliseconds floored to whole days, or else hours, or else minutes.
 * buildPeriodEntry opens a bucket from one entry. isEntryVisible tests later entries against a
 * bucket and, on a match, adds them to a group in that bucket's list. Labels come from
 * MediaInfoCache, with an optional resolver applied.
 */
package com.velvatra.android.pop.app.log;

import android.util.Pair;

import app.ui.FileTypeDetector;
import app.ui.LogCallbacks;
import app.ui.MediaInfoCache;

import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

public class LogEntryUtils {
    /**
     * True when the entry's age falls in the bucket's time unit and findOrCreateEntry returns a
     * group, which it does by adding the entry or by creating a new group.
     */
    private static boolean matchesEntryPeriod(FileEntry2 entry, Pair<Long, List<LogItem>> periodPair, long currentTime, LogCallbacks.LogLabelResolver resolver) {
        long period = periodPair.first;
        List<LogItem> entries = periodPair.second;
        boolean inPeriod = isWithinPeriod(currentTime - entry.getTime(), period);
        if (!inPeriod) {
            return false;
        } else {
            return findOrCreateEntry(entries, entry, resolver) != null;
        }
    }

    /**
     * The coarsest nonzero unit of the period is chosen, and elapsed must lie in [n, n+1) of that
     * unit. A period of 2 days 5 hours accepts 48 to 72 hours, 3 hours accepts [3 h, 4 h), and 30
     * seconds accepts under one minute.
     */
    private static boolean isWithinPeriod(long elapsed, long period) {
        int daysSize = (int) Math.floor(period / 86400000L);
        long remainPeriod = (long) daysSize * 86400000L;
        int hoursSize = (int) Math.floor((period - remainPeriod) / 3600000L);
        remainPeriod += (long) hoursSize * 3600000L;
        int minutesSize = (int) Math.floor((period - remainPeriod) / 60000L);
        boolean contains;
        if (daysSize > 0) {
            contains = elapsed < (long) (daysSize + 1) * 86400000L && elapsed >= (long) daysSize * 86400000L;
        } else if (hoursSize > 0) {
            contains = elapsed < (long) (hoursSize + 1) * 3600000L && elapsed >= (long) hoursSize * 3600000L;
        } else {
            contains = elapsed < (long) (minutesSize + 1) * 60000L && elapsed >= (long) minutesSize * 60000L;
        }

        return contains;
    }

    /**
     * Excluded entries, future entries and entries older than 2,505,600,000 ms (29 × 86,400,000)
     * return true without any grouping. Recent entries need a non-null pair and a matching bucket.
     */
    public static boolean isEntryVisible(Pair<Long, List<LogItem>> periodPair, FileEntry2 entry, long currentTime, LogCallbacks.LogLabelResolver resolver) {
        if (entry.getExtraInfo().isExcluded()) {
            return true;
        } else if (entry.getTime() <= currentTime && currentTime - entry.getTime() <= 2505600000L) {
            return periodPair == null ? false : matchesEntryPeriod(entry, periodPair, currentTime, resolver);
        } else {
            return true;
        }
    }

    /**
     * Returns null when createEntry rejects the entry. An age of 26 hours gives a period start of
     * 86,400,000.
     */
    public static Pair buildPeriodEntry(FileEntry2 fileEntry, long currentTime, LogCallbacks.LogLabelResolver resolver可空) {
        LogItem group = createEntry(fileEntry, resolver可空);
        if (group == null) {
            return null;
        } else {
            long period = periodStart(currentTime - fileEntry.getTime());
            List<LogItem> groups = new ArrayList<>();
            groups.add(group);
            return new Pair(period, groups);
        }
    }

    /**
     * Example: an age of 2 h 45 min gives 0 days and 2 hours, so the result is 7,200,000. An age
     * of 50 s gives 0.
     */
    private static long periodStart(long elapsed) {
        int daysSize = (int) Math.floor(elapsed / 86400000L);
        long remainPeriod = (long) daysSize * 86400000L;
        int hoursSize = (int) Math.floor((elapsed - remainPeriod) / 3600000L);
        remainPeriod += (long) hoursSize * 3600000L;
        int minutesSize = (int) Math.floor((elapsed - remainPeriod) / 60000L);
        if (daysSize > 0) {
            return (long) daysSize * 86400000L;
        } else if (hoursSize > 0) {
            return (long) hoursSize * 3600000L;
        } else {
            return (long) minutesSize * 60000L;
        }
    }

    /**
     * Adds the file only when type, extension and title all match. The group's time becomes this
     * entry's time, not the latest one. A null title returns true without adding anything, so the
     * caller stops at the first group.
     */
    private static boolean addToEntry(LogItem group, FileEntry2 fileEntry, LogCallbacks.LogLabelResolver resolver可空) {
        String path = fileEntry.getPath();
        String extension = PathUtils.getExtension(path);
        int type = getFileType(path);
        String title = getFileTitle(path, resolver可空);
        if (title == null) {
            return true;
        } else if (type == group.type && extension.equals(group.extension) && title.equals(group.appName)) {
            LogFileEntry file = new LogFileEntry(path, fileEntry.getSize(), fileEntry.getName(), title, fileEntry.getTime());
            group.files.add(file);
            group.count = group.files.size();
            group.time = fileEntry.getTime();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first group that accepts the entry wins. A newly created group is appended to the
     * caller's list, so the list is changed in place.
     */
    private static LogItem findOrCreateEntry(List<LogItem> entries, FileEntry2 fileEntry, LogCallbacks.LogLabelResolver resolver) {
        for (LogItem group : entries) {
            if (addToEntry(group, fileEntry, resolver)) {
                return group;
            }
        }

        LogItem newGroup = createEntry(fileEntry, resolver);
        if (newGroup != null) {
            entries.add(newGroup);
            return newGroup;
        } else {
            return null;
        }
    }

    /**
     * Types 100 and 7 are rejected, and so are entries without a label. An accepted group starts
     * with one file and a count of 1.
     */
    public static LogItem createEntry(FileEntry2 fileEntry, LogCallbacks.LogLabelResolver resolver) {
        LogItem group = new LogItem();
        String path = fileEntry.getPath();
        int type = getFileType(path);
        if (type != 100 && type != 7) {
            String title = getFileTitle(path, resolver);
            if (title == null) {
                return null; // 未命名应用，不处理
            }

            group.type = type;
            group.time = fileEntry.getTime();
            group.extension = PathUtils.getExtension(path);
            group.appName = title;
            LogFileEntry file = new LogFileEntry(path, fileEntry.getSize(), fileEntry.getName(), title, fileEntry.getTime());
            group.files.add(file);
            group.count = group.files.size();
            return group;
        } else {
            return null;
        }
    }

    private static int getFileType(String path) {
        return FileTypeDetector.detect(path, PathUtils.getFileName(path));
    }

    /**
     * The fallback label is tried only when the cached label is null. The resolver is applied only
     * to a non-null title.
     */
    private static String getFileTitle(String path, LogCallbacks.LogLabelResolver resolver) {
        String title = MediaInfoCache.getInstance().getLabel(path);
        if (title == null) {
            title = MediaInfoCache.getInstance().getFallbackLabel(path);
        }

        return resolver != null && title != null ? resolver.resolve(title) : title;
    }
}
