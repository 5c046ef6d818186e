/*
 * Final-field holder for the outcome of a scan: folder and file counts, a byte total and a list of
 * entries. The no-argument constructor gives a not-ready result with zeros and an empty list.
 * Every other constructor marks the result ready, and those without a list use an empty one. The
 * second group of getters returns the same fields as the first.
 */
package app.ui;

import com.velvatra.fs.FileEntry2;

import java.util.Collections;
import java.util.List;

public class AnalysisResult {

    /**
     * Set only by the constructors and read nowhere but toString.
     */
    private final boolean ready;
    private final int fileAmount;
    private final int folderAmount;
    private final long totalSize;
    /**
     * Stored as passed to the four-argument constructor, so later changes to that list show
     * through getCollection, getFiles and getEntries.
     */
    private final List<FileEntry2> collection;

    public AnalysisResult() {
        super();
        this.ready = false;
        this.folderAmount = 0;
        this.fileAmount = 0;
        this.totalSize = 0;
        this.collection = Collections.emptyList();
    }

    public AnalysisResult(final int folderAmount, final int fileAmount, final long size) {
        super();
        this.ready = true;
        this.folderAmount = folderAmount;
        this.fileAmount = fileAmount;
        this.totalSize = size;
        this.collection = Collections.emptyList();
    }

    public AnalysisResult(final long size) {
        // Delegates with zero folders and zero files, so the result is ready and carries only the
        // byte total.
        this(0, 0, size);
    }

    public AnalysisResult(final List<FileEntry2> collection, final int folderAmount,
            final int fileAmount, final long totalSize) {
        super();
        this.ready = true;
        this.folderAmount = folderAmount;
        this.fileAmount = fileAmount;
        this.totalSize = totalSize;
        this.collection = collection;
    }

    public final int getCollectionSize() {
        return this.collection.size();
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    public final List<FileEntry2> getCollection() {
        return this.collection;
    }

    public final int getFolderAmount() {
        return this.folderAmount;
    }

    public final int getFileAmount() {
        return this.fileAmount;
    }

    @Override
    public String toString() {
        return "AnalysisResult [isReady=" + this.ready + ", fileAmount=" + this.fileAmount
                + ", folderAmount=" + this.folderAmount + ", totalSize=" + this.totalSize
                + ", collection=" + this.collection + "]";
    }

    // The same values under the names the readers and the result screens call.

    public final List<FileEntry2> getFiles() {
        return this.collection;
    }

    public final List<FileEntry2> getEntries() {
        return this.collection;
    }

    public final int getFileCount() {
        return this.fileAmount;
    }

    public final int getDirCount() {
        return this.folderAmount;
    }

    public final long getSize() {
        return this.totalSize;
    }
}
