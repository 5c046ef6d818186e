package filter;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

/**
 * Keeps files whose size lies in [begin, end) bytes; -1 leaves that end open. Folders pass.
 */
public class SizeRangeFilter implements FileFilter {

    private final long begin;
    private final long end;

    public SizeRangeFilter(long begin, long end) {
        this.begin = begin;
        this.end = end;
    }

    @Override
    public boolean accept(FileEntry2 file) {
        if (file.isDirectory()) {
            return true;
        }
        long size = file.getSize();
        return (begin < 0 || size >= begin) && (end < 0 || size < end);
    }
}
