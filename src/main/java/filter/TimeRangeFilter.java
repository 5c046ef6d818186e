package filter;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

/**
 * Keeps entries last modified in [begin, end) (ms since the epoch); -1 leaves that end open.
 */
public class TimeRangeFilter implements FileFilter {

    private final long begin;
    private final long end;

    public TimeRangeFilter(long begin, long end) {
        this.begin = begin;
        this.end = end;
    }

    @Override
    public boolean accept(FileEntry2 file) {
        long time = file.lastModified();
        return (begin < 0 || time >= begin) && (end < 0 || time < end);
    }
}
