/*
 * Static helpers that turn filter contents into result objects. collectGroups converts a
 * FileGroupFilter's picked items to FileEntry2 and adds the filter's totals. sortListing orders a
 * SameFileGroupFilter's group lists by size.
 */
package app.ui;

import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListingHelper {

    public static AnalysisResult collectGroups(
            FileGroupFilter filter,
            int unitSize) {
        if (filter == null) return new AnalysisResult();
        FileGroupFilter.Snapshot snapshot = filter.pickSmallest(unitSize);

        // A zero enqueue count yields an empty result.
        if (snapshot.count == 0) return new AnalysisResult();
        List<FileEntry2> items = new ArrayList<>(snapshot.items.size());
        synchronized (snapshot.items) {
            for (ScanItem item : snapshot.items) {
                items.add(item.toEntry());
            }
        }
        return new AnalysisResult(items, 0,
                snapshot.count, snapshot.totalSize);
    }
    /**
     * Larger lists first: a 3-element list sorts before a 2-element one, and equal sizes tie.
     */
    private static Comparator<List<FileEntry2>> sizeComparator = new Comparator<List<FileEntry2>>() {
        @Override
        public int compare(List<FileEntry2> lg, List<FileEntry2> rg) {
            int sl = lg.size(),  sr = rg.size();
            return sr == sl ? 0 : (sr > sl ? 1 : -1);
        }
    };

    public static GroupedAnalysisResult sortListing(SameFileGroupFilter filter) {
        if (filter == null) return new GroupedAnalysisResult();
        GroupedAnalysisResult result = filter.buildResult();
        // Sorts the result's own group lists in place; the sort is stable, so tied groups keep
        // their order.
        Collections.sort(result.getGroupLists(), sizeComparator);

        return result;
    }
}
