package app.ui;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

/**
 * The size and date conditions of a file search. A negative bound leaves that side open.
 */
public class SearchConditions {

    /** A range the search dialog collects; -1 on a side means no bound. */
    public static class RangeValue {
        public long min = -1;
        public long max = -1;
    }

    static boolean inRange(long value, long min, long max) {
        return (min < 0 || value >= min) && (max < 0 || value <= max);
    }

    /** Size in bytes. */
    public static class SizeRange implements FileFilter {
        private final long min;
        private final long max;

        public SizeRange(long min, long max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public boolean accept(FileEntry2 file) {
            return inRange(file.getSize(), min, max);
        }
    }

    /** Last-modified time in milliseconds. */
    public static class DateRange implements FileFilter {
        private final long min;
        private final long max;

        public DateRange(long min, long max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public boolean accept(FileEntry2 file) {
            return inRange(file.getLastModified(), min, max);
        }
    }
}
