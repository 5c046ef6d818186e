/*
 * Walks one or more source files or directories depth first and builds a tree of ScanEntry records
 * holding counts of files, directories and bytes, plus block-aligned sizes and per-category totals
 * when enabled. The constructors turn each source into a root entry and put it in both the result
 * list and the pending stack. doWork then lists each directory on the stack, counts every listed
 * child through scanChild, and pushes child directory entries to be listed later. propagateStats
 * adds each counted item to every ancestor, so each entry ends up holding its subtree's totals.
 * While doWork is inside a directory listing, handleResult code 11 can count children one by one
 * through the shared currentEntry, currentFlag and skipCurrent fields.
 */
package app.ui;

import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.impl.local.LocalFileEntry;
import com.velvatra.fs.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FileScanner extends Task {
    /**
     * Modes are bit flags tested with a bitwise and; a mode containing the MODE_STATS bit turns on
     * per-category counting in accumulateCategory.
     */
    public static int MODE_BASIC = 1;
    public static int MODE_STATS = 2;
    /**
     * Directory whose listing is in progress in doWork, used by handleResult code 11 to count
     * streamed children; it is set to null after the listing loop.
     */
    ScanEntry currentEntry;
    /**
     * The shared flag that children created during the current listing inherit.
     */
    boolean currentFlag;
    private FileSystem fileSystem;
    private int filterType;
    private boolean customFilter = false;
    /**
     * Root entries, one per source whose path could be read, in input order; popTask and getTotals
     * read them.
     */
    volatile List<ScanEntry> entries = new ArrayList();
    /**
     * Entries still to visit; a directory stays here after being listed until its pushed children
     * are all popped.
     */
    Stack<ScanEntry> pending = new Stack<>();
    /**
     * Block size of the first source's path, used as the alignment unit for every file's
     * blockSize, whatever directory the file is in.
     */
    private long firstSize = 0;
    private int mode = MODE_BASIC;
    /**
     * When false, scanChild creates no child entries, so only the root directories get listed and
     * their subdirectories are only counted.
     */
    private boolean keepChildren = true;
    private boolean trackSize = false;
    private boolean flat = false;

    /**
     * Sets the mode bits; this must be called before doWork to affect the counts.
     */
    public void setState(int i) {
        this.mode = i;
    }

    /**
     * One scanned file or directory. done means it has been counted or listed, and finished means
     * it has been popped after its subtree completed.
     */
    public static class ScanEntry {
        public boolean done;
        public boolean finished;
        public FileEntry2 file;
        public String path;
        public long size = 0;
        public long blockSize = 0;
        public int fileCount = 0;
        public int dirCount = 0;
        public long docSize = 0;
        public long docCount = 0;
        public long videoSize = 0;
        public long videoCount = 0;
        public long audioSize = 0;
        public long audioCount = 0;
        public long imageSize = 0;
        public long imageCount = 0;
        public long archiveSize = 0;
        public long archiveCount = 0;
        public long otherSize = 0;
        public long otherCount = 0;
        /**
         * A directory with this flag set is scanned in doWork only if its root path matches a
         * not-yet-used entry of PathUtils.getRootPaths.
         */
        public boolean sharedDirs = false;
        public ArrayList<ScanEntry> children = new ArrayList<>();
        public ScanEntry parent = null;
    }

    /**
     * Returns the live root list itself, and its entries keep changing while doWork runs.
     */
    public List<ScanEntry> popTask() {
        return this.entries;
    }

    /**
     * Returns null with no roots, and with one root it returns that root object itself. Otherwise
     * it builds a new entry summing every counter, including blockSize only when trackSize is set;
     * its path, file and children stay empty. For example, roots of 100 and 250 bytes give a size
     * of 350.
     */
    public ScanEntry getTotals() {
        int i = 0;
        if (this.entries.size() == 0) {
            return null;
        }
        if (this.entries.size() == 1) {
            return this.entries.get(0);
        }
        ScanEntry scanEntry = new ScanEntry();
        while (true) {
            int index = i;
            if (index >= this.entries.size()) {
                return scanEntry;
            }
            ScanEntry item = this.entries.get(index);
            scanEntry.size += item.size;
            if (this.trackSize) {
                scanEntry.blockSize += item.blockSize;
            }
            scanEntry.fileCount += item.fileCount;
            scanEntry.dirCount += item.dirCount;
            scanEntry.docSize += item.docSize;
            scanEntry.docCount += item.docCount;
            scanEntry.videoSize += item.videoSize;
            scanEntry.videoCount += item.videoCount;
            scanEntry.audioSize += item.audioSize;
            scanEntry.audioCount += item.audioCount;
            scanEntry.imageSize += item.imageSize;
            scanEntry.imageCount += item.imageCount;
            scanEntry.archiveSize += item.archiveSize;
            scanEntry.archiveCount += item.archiveCount;
            scanEntry.otherSize += item.otherSize;
            scanEntry.otherCount += item.otherCount;
            i = index + 1;
        }
    }

    /**
     * With customFilter true, doWork lists directories through
     * fileSystem.createFilter(filterType), and handleResult ignores code 11.
     */
    public FileScanner(FileSystem fileSystem, List<CopyItem> list, boolean customFilter, int filterType) {
        this(fileSystem, list);
        this.customFilter = customFilter;
        this.filterType = filterType;
    }

    /**
     * Builds root entries from each item's source file. localOnly is decided from the first item
     * alone.
     */
    public FileScanner(FileSystem fileSystem, List<CopyItem> list) {
        this.fileSystem = fileSystem;
        progress.cancelled = false;
        if (list != null && list.size() >= 1) {
            progress.localOnly = !PathUtils.isRemotePath(list.get(0).source.getAbsolutePath());
        }
        cancelWithArgs(10, new Object[]{1});
        for (int i = 0; i < list.size(); i++) {
            ScanEntry scanEntry = new ScanEntry();
            try {
                scanEntry.path = list.get(i).source.getAbsolutePath();
                // Virtual paths keep the entry's relative path instead of the absolute one.
                if (PathUtils.isVirtualPath(scanEntry.path)) {
                    scanEntry.path = list.get(i).source.getPath();
                }
                scanEntry.file = list.get(i).source;
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            this.entries.add(scanEntry);
            // The stack is last-in first-out, so the last source is scanned first.
            this.pending.push(scanEntry);
        }
        this.taskType = 1;
        this.restartable = true;
        // Block-size tracking and its unit are decided from the first source only and then applied
        // to every file.
        if (list.size() > 0 && PathUtils.usesBlockSize(list.get(0).source.getPath())) {
            this.trackSize = true;
            this.firstSize = SizeFormatter.getBlockSize(list.get(0).source.getPath());
        }
    }

    public FileScanner(List<FileEntry2> list, FileSystem fileSystem) {
        this(list, fileSystem, false);
    }

    /**
     * Same setup as the CopyItem constructor, except that each root's sharedDirs is set from flat.
     */
    public FileScanner(List<FileEntry2> list, FileSystem fileSystem, boolean flat) {
        this.flat = flat;
        this.fileSystem = fileSystem;
        progress.cancelled = false;
        if (list != null && list.size() >= 1) {
            progress.localOnly = !PathUtils.isRemotePath(list.get(0).getAbsolutePath());
        }
        cancelWithArgs(10, new Object[]{1});
        for (int i = 0; i < list.size(); i++) {
            ScanEntry scanEntry = new ScanEntry();
            try {
                scanEntry.path = list.get(i).getAbsolutePath();
                scanEntry.file = list.get(i);
                scanEntry.sharedDirs = flat;
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            this.entries.add(scanEntry);
            this.pending.push(scanEntry);
        }
        this.taskType = 1;
        this.restartable = true;
        if (list.size() > 0 && PathUtils.usesBlockSize(list.get(0).getPath())) {
            this.trackSize = true;
            this.firstSize = SizeFormatter.getBlockSize(list.get(0).getPath());
        }
    }

    /**
     * Must be called before doWork, because scanChild reads this flag when it creates child
     * entries.
     */
    public void setKeepChildren(boolean keepChildren) {
        this.keepChildren = keepChildren;
    }

    /**
     * The first matching test wins, in the order image, video, audio, document, then five archive
     * formats; anything else counts as other. Each call adds one to a count and the given size to
     * that category's size.
     */
    private void accumulateCategory(ScanEntry scanEntry, int type, long size) {
        if (MimeTypeUtils.isImage(type)) {
            scanEntry.imageSize += size;
            scanEntry.imageCount++;
        } else if (MimeTypeUtils.isVideo(type)) {
            scanEntry.videoSize += size;
            scanEntry.videoCount++;
        } else if (MimeTypeUtils.isAudio(type)) {
            scanEntry.audioSize += size;
            scanEntry.audioCount++;
        } else if (MimeTypeUtils.isDocument(type)) {
            scanEntry.docSize += size;
            scanEntry.docCount++;
        } else if (MimeTypeUtils.isZip(type) || MimeTypeUtils.isRar(type) || MimeTypeUtils.isSevenZip(type) || MimeTypeUtils.isTar(type) || MimeTypeUtils.isGzip(type)) {
            scanEntry.archiveSize += size;
            scanEntry.archiveCount++;
        } else {
            scanEntry.otherSize += size;
            scanEntry.otherCount++;
        }
    }

    // Adds a file or directory to the counters of every ancestor of the entry
    void propagateStats(ScanEntry scanEntry, boolean isDirectory, long size, int type) {
        // The entry itself is not touched here, so callers update it first. A directory only
        // raises dirCount. For example, a 4096-byte file two levels below a root adds one to
        // fileCount and 4096 to size in both its parent and the root.
        ScanEntry parent = scanEntry.parent;
        while (parent != null) {
            if (isDirectory) {
                parent.dirCount++;
            } else {
                parent.fileCount++;
                parent.size += size;
                if (this.trackSize) {
                    parent.blockSize += SizeFormatter.alignToBlock(size, this.firstSize);
                }
                if ((this.mode & MODE_STATS) != 0) {
                    accumulateCategory(parent, type, size);
                }
            }
            parent = parent.parent;
        }
    }

    /**
     * A directory child is counted in scanEntry and its ancestors and may get a child entry for
     * later listing, while a file child is fully counted. Any exception is printed and that child
     * is skipped.
     */
    void scanChild(ScanEntry scanEntry, FileEntry2 file, boolean shared) {
        try {
            progress.currentPath = file.getPath();
            if (file.getFileType().isDirectory()) {
                scanEntry.dirCount++;
                progress.doneCount++;
                if (this.keepChildren) {
                    ScanEntry child = new ScanEntry();
                    child.path = file.getPath();
                    child.parent = scanEntry;
                    child.file = file;
                    child.sharedDirs = shared;
                    scanEntry.children.add(child);
                }
                propagateStats(scanEntry, true, 0, 0);
                notifyProgress(progress);
                return;
            }
            // accept returns true in this class; a subclass returning false triggers
            // cancelWithResult with the current result payload, or null if there is none.
            if (!accept(file)) {
                cancelWithResult(getResult() == null ? null : getResult().payload);
            }
            long fileSize = file.length();
            int type = MimeTypeUtils.getFileType(file.getPath());
            scanEntry.fileCount++;
            progress.doneCount++;
            scanEntry.size += fileSize;
            if (this.trackSize) {
                scanEntry.blockSize += SizeFormatter.alignToBlock(fileSize, this.firstSize);
            }
            if ((this.mode & MODE_STATS) != 0) {
                accumulateCategory(scanEntry, type, fileSize);
            }
            progress.doneBytes += fileSize;
            propagateStats(scanEntry, false, fileSize, type);
            notifyProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean doWork() {
        ScanEntry scanEntry;
        boolean found;
        List rootPaths = new ArrayList();
        rootPaths.addAll(PathUtils.getRootPaths());
        // A listed directory is not popped at once: its children are pushed above it, and when it
        // is back on top with done set it is popped and marked finished.
        while (this.pending.size() > 0) {
            // Returning here keeps pending and the done flags, so a later doWork call carries on
            // from the top of the stack.
            if (waitIfPaused()) {
                return false;
            }
            scanEntry = this.pending.peek();
            if (scanEntry.done) {
                scanEntry.finished = true;
                this.pending.pop();
            } else {
                boolean shared = scanEntry.sharedDirs;
                // Only roots can be non-directories on the stack, because scanChild creates child
                // entries for directories alone; such a root is counted here and popped on the
                // next pass.
                if (!scanEntry.file.getFileType().isDirectory()) {
                    if (!accept(scanEntry.file)) {
                        return false;
                    }
                    scanEntry.done = true;
                    scanEntry.fileCount++;
                    progress.doneCount++;
                    long fileSize = scanEntry.file.length();
                    scanEntry.size += fileSize;
                    if (this.trackSize) {
                        scanEntry.blockSize += SizeFormatter.alignToBlock(fileSize, this.firstSize);
                    }
                    progress.doneBytes += fileSize;
                    int type = MimeTypeUtils.getFileType(scanEntry.file.getPath());
                    if ((this.mode & MODE_STATS) != 0) {
                        accumulateCategory(scanEntry, type, fileSize);
                    }
                    propagateStats(scanEntry, false, fileSize, type);
                    notifyProgress(progress);
                } else {
                    // A shared root is scanned only the first time it is met
                    if (shared) {
                        // rootPaths is a fresh copy on each doWork call, and a matched root is
                        // removed. A second shared directory under the same root is therefore
                        // dropped unscanned, and so is one whose root is not listed. A directory
                        // with no root path but a storage root loses the shared flag.
                        String rootPath = PathUtils.getRootPath(scanEntry.file.getPath());
                        if (rootPath != null) {
                            found = false;
                            int i = 0;
                            while (true) {
                                if (i >= rootPaths.size()) {
                                    break;
                                } else if (rootPath.equals(rootPaths.get(i))) {
                                    found = true;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            if (!found) {
                                this.pending.pop();
                                continue;
                            } else {
                                rootPaths.remove(i);
                                shared = false;
                            }
                        } else if (PathUtils.getStorageRoot(scanEntry.file.getPath()) != null) {
                            shared = false;
                        }
                    }
                    // A directory's own dirCount includes itself: a root with two subdirectories
                    // ends with dirCount 3. Its parent already counted it in scanChild.
                    scanEntry.dirCount++;
                    notifyProgress(progress);
                    List<FileEntry2> listed;
                    try {
                        // These are set before listFiles so that handleResult code 11 can count
                        // children as they arrive. skipCurrent then stops the loop below from
                        // counting them a second time.
                        this.currentEntry = scanEntry;
                        this.currentFlag = shared;
                        this.skipCurrent = false;
                        // Log entries are listed through a LocalFileEntry built from their path
                        // with the default filter, and customFilter is ignored for them.
                        if (!(scanEntry.file instanceof com.velvatra.android.pop.app.log.LogFileEntry)) {
                            if (this.customFilter) {
                                listed = this.fileSystem.listFiles(scanEntry.file, true, this.fileSystem.createFilter(this.filterType));
                            } else {
                                listed = this.fileSystem.listFiles(scanEntry.file, true, FileFilter.DEFAULT);
                            }
                        } else {
                            LocalFileEntry localFileEntry = new LocalFileEntry(new File(scanEntry.file.getPath()));
                            listed = this.fileSystem.listFiles(localFileEntry, true, FileFilter.DEFAULT);
                        }
                        if (!this.skipCurrent) {
                            for (FileEntry2 file : listed) {
                                scanChild(this.currentEntry, file, this.currentFlag);
                            }
                        }
                        this.currentEntry = null;
                    } catch (Exception e) {
                        return false;
                    }
                    // Children are pushed in list order, so the last child is visited first; a
                    // null listing just marks the entry done.
                    if (listed != null) {
                        for (int i = 0; i < scanEntry.children.size(); i++) {
                            this.pending.push(scanEntry.children.get(i));
                        }
                        scanEntry.done = true;
                        if (waitIfPaused()) {
                            notifyProgress(progress);
                            return false;
                        }
                    } else {
                        scanEntry.done = true;
                    }
                }
            }
        }
        // Code 0 is not handled here, so it goes to the superclass handler.
        handleResult(0, (Object) null);
        return true;
    }

    boolean skipCurrent = false;

    @Override
    public void handleResult(int i, Object... args) {
        // Code 10 sets progress.state from an Integer argument. Code 11 counts one streamed child
        // into currentEntry, unless customFilter is set.
        switch (i) {
            case 10:
                progress.state = ((Integer) args[0]).intValue();
                notifyProgress(progress);
                return;
            case 11:
                if (this.customFilter) {
                    return;
                }
                // Setting this when currentEntry is null does no harm, because doWork clears it
                // before each listing.
                this.skipCurrent = true;
                FileEntry2 file = (FileEntry2) args[0];
                ScanEntry entry = this.currentEntry;
                if (entry == null || file == null) {
                    return;
                }
                scanChild(entry, file, this.currentFlag);
                return;
            default:
                super.handleResult(i, args);
                return;
        }
    }

    /**
     * Hook that subclasses can override to reject files; this class accepts every file.
     */
    protected boolean accept(FileEntry2 file) {
        return true;
    }
}
