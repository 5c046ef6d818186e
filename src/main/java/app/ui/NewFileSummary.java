/*
 * Holds the result of the daily new-file scan: total new bytes, storage capacity, the display
 * groups and their chart percentages.
 */
package app.ui;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import com.velvatra.fs.util.SizeFormatter;

public class NewFileSummary {
    private static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("#.##%");
    public long totalSize;
    public long storageTotal;
    private List<DailyItem> groups;
    public float[] percentages;
    public boolean hasGroups;

    /**
     * Formats the new bytes as a share of storageTotal with up to two decimals; for example, 150
     * out of 1000 gives 15%.
     */
    public String getUsageText() {
        return PERCENT_FORMAT.format(totalSize / (double) storageTotal);
    }

    public String getSizeText() {
        return SizeFormatter.formatSize(totalSize);
    }

    public void setGroups(List<DailyItem> groups) {
        this.groups = groups;
    }

    /**
     * Never returns null; an unset list reads as empty.
     */
    public List<DailyItem> getGroups() {
        return groups == null ? Collections.<DailyItem>emptyList() : groups;
    }
}
