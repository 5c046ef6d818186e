/*
 * File entry for a scanned folder that carries the folder count, file count and byte size copied
 * from a DirectoryItem when it was made, and asks that item for its children on demand.
 * listChildren turns the children into entries sorted by size, keeps only those still on disk, and
 * starts background loads for folders near the top of that order.
 */
package app.ui;

import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.FileEntry2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DirectoryEntry extends CustomNameFile {

    private final int fileCount;
    private final int folderCount;
    private final DirectoryItem source;
    private final long size;
    private List<ScanItem> children;

    /**
     * Orders children by size, largest first: a negative difference right - left means left is
     * larger and gives -1.
     */
    private final Comparator<ScanItem> sizeComparator = new Comparator<ScanItem>() {
        @Override
        public int compare(final ScanItem left, final ScanItem right) {
            final long leftTime = left.getSize();
            final long diff = right.getSize() - leftTime;
            if (diff == 0) {
                return 0;
            } else if (diff < 0) { // right < first
                return -1;
            } else {
                return 1;
            }
        }
    };

    public DirectoryEntry(final String path, final int fileCount, final int folderCount, final long size,
            final DirectoryItem source) {
        super(path);
        this.fileCount = fileCount;
        this.folderCount = folderCount;
        this.size = size;
        this.source = source;
    }

    public final int getFileCount() {
        return this.fileCount;
    }

    public final int getFolderCount() {
        return this.folderCount;
    }

    @Override
    public final long getLength() {
        return this.size;
    }

    @Override
    public final long getSize() {
        return this.size;
    }

    @Override
    public boolean exists() {
        return new File(getPath()).exists();
    }

    public final void clearCache() {
        // Only calls getLoadTask on the source, which in async mode returns the pending load or
        // schedules a new one once the earlier task was collected, and in sync mode returns null;
        // nothing is cleared here.
        this.source.getLoadTask();
    }

    public final List<FileEntry2> listChildren() {
        // The children list is fetched once and kept; later calls reuse it even if the folder
        // changes on disk.
        if (this.children == null) {
            this.children = this.source.getChildren();
        }
        if (this.children == null) {
            return Collections.emptyList();
        }

        // sort by size.
        List<ScanItem> tempList = new ArrayList<ScanItem>(this.children);
        Collections.sort(tempList, sizeComparator);

        final List<FileEntry2> buildResult = new ArrayList<FileEntry2>(
                this.children.size());
        int cnt = 0;
        for (final ScanItem temp : tempList) {
            if (temp.exists()) {
                // cnt counts every existing child, files included, so only folders among the ten
                // largest existing children get their load started.
                ++cnt;
                // start loading the first ten existing sub folders
                if (cnt <= 10) {
                    if ((temp instanceof DirectoryItem)) {
                        ((DirectoryItem) temp).getLoadTask();
                    }
                }
                buildResult.add(temp.toEntry());
            }
        }
        return buildResult;
    }

    /**
     * Starts true; only setIncluded changes it.
     */
    private boolean included = true;

    /**
     * Whether the folder counts as cache of the app it belongs to.
     */
    public final boolean isIncluded() {
        return this.included;
    }

    public final void setIncluded(final boolean included) {
        this.included = included;
    }
}
