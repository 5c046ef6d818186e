package app.ui;

import com.velvatra.fs.util.SizeFormatter;

/**
 * One group of the daily new-files report: the folder or app the files went to, and their size.
 * index is the group's place in the report and in its chart; groups sort largest first.
 */
public class DailyItem implements Comparable<DailyItem> {

    public int index;
    public String name;
    public long size;

    /**
     * The number shown beside the group, counted from 1.
     */
    public String getLabel() {
        return String.valueOf(index + 1);
    }

    public String getSizeText() {
        return SizeFormatter.formatSize(size);
    }

    @Override
    public int compareTo(DailyItem other) {
        return Long.compare(other.size, size);
    }
}
