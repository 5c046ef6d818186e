/*
 * Finds files of equal byte size that share the key HashedFile computes, helped by a FileIndex of
 * earlier results. setFolderPaths first loads cached entries into sizeBuckets, keyed by size;
 * handleChange adds each scanned file or marks its cached twin seen; finish groups each multi-file
 * bucket by key, keeps groups of two or more in groupsBySize, sets the counts and the largest
 * group, then inserts new entries into the index and deletes stale ones. buildResult, pickSmallest
 * and removeItems read and edit that result under the object's lock, and prepare clears it before
 * another search.
 */
package app.ui;

import com.velvatra.android.util.Logger;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SameFileGroupFilter extends FileGroupFilter {

    private static final String logTag = "hd";

    /**
     * Byte size to every file of that size, from the index and from the current scan; emptied at
     * the end of finish.
     */
    private final ConcurrentHashMap<Long, ConcurrentLinkedQueue<HashedFile>> sizeBuckets = new ConcurrentHashMap<>();
    /**
     * Byte size to groups keyed by the file key; after finish each remaining group holds at least
     * two files.
     */
    private final ConcurrentHashMap<Long, ConcurrentHashMap<String, List<HashedFile>>> groupsBySize = new ConcurrentHashMap<>();

    /**
     * Points into groupsBySize: the group with the most files, ties going to the larger byte size.
     * Starts as an empty list.
     */
    private volatile List<HashedFile> largestGroup;
    // keep the count of the same file (not the group count).
    private int duplicateCount;
    private long duplicateSize;
    private final FileIndex index;
    /**
     * Each thread gets its own key objects, so concurrent handleChange calls do not share the
     * primary or secondary one.
     */
    private final ThreadLocal<HashedFile.FileKeys> keys;
    /**
     * -1 means each folder's cached entries are loaded by path; any other value loads one set by
     * this index.
     */
    private int pivotIndex;

    private volatile boolean cancelled;

    public SameFileGroupFilter(final int cacheSize) {
        super();
        this.index = new FileIndex(cacheSize);
        this.keys = HashedFile.newThreadKeys();

        this.pivotIndex = -1;
        this.cancelled = false;
        this.largestGroup = Collections.emptyList();
    }

    public void setPivotIndex(final int pivotIndex) {
        this.pivotIndex = pivotIndex;
    }

    /**
     * Clears what an earlier search left, before a new one starts.
     */
    public void prepare() {
        this.sizeBuckets.clear();
        this.groupsBySize.clear();
        this.largestGroup = Collections.emptyList();
        this.cancelled = false;
    }

    /**
     * The kind of folder searched (-1: any folder), which picks the cached entries to load.
     */
    public void setType(final int type) {
        setPivotIndex(type);
    }

    /**
     * Cancel the parsing of the folder in the middle way.
     */
    public void cancel() {
        this.cancelled = true;
    }

    @Override
    protected boolean accepts(final ScanItem entry) {
        // Null and zero-byte items are never considered, so empty files are never reported as
        // duplicates.
        if (entry == null) {
            return false;
        }

        return entry.getSize() != 0;
    }

    @Override
    public void setFolderPaths(final List<String> dirPaths) {
        Logger.info(logTag, "start SameFileGroupFilter...");
        if (dirPaths == null || dirPaths.isEmpty()) {
            return;
        }

        this.index.open();
        boolean pivotLoaded = false;
        // With a pivot index the entries load only once, on the first path, however many paths are
        // given.
        for (final String dirPath : dirPaths) {
            final long now = System.currentTimeMillis();

            final HashedFile[] contents;
            if (this.pivotIndex != -1) {
                if (pivotLoaded) {
                    continue;
                }
                pivotLoaded = true;
                contents = this.index.loadByIndex(this.pivotIndex);
            } else {
                contents = this.index.loadFolder(dirPath);
            }

            Long _size;
            ConcurrentLinkedQueue<HashedFile> queue;
            for (final HashedFile temp : contents) {
                if (temp != null) {
                    _size = temp.getSize();
                    queue = this.sizeBuckets.get(_size);
                    // putIfAbsent settles a race between threads creating the same size's queue:
                    // the loser adopts the queue already stored.
                    if (queue == null) {
                        // need to create the empty resource.
                        queue = new ConcurrentLinkedQueue<>();
                        final ConcurrentLinkedQueue<HashedFile> existing = this.sizeBuckets
                                .putIfAbsent(_size, queue);
                        if (existing != null) {
                            queue = existing;
                        }
                    }
                    queue.add(temp);
                }
            }
            final long end = System.currentTimeMillis();
            Logger.info(logTag, "load same file cache: " + (end - now) + " ms");
        }
        this.index.close();
    }

    private void enqueue(final ScanItem entry) {
        if (!this.accepts(entry)) {
            return;
        }

        // Every accepted item must be a FileItem, or this cast throws ClassCastException.
        final FileItem fileitem = (FileItem) entry;

        final Long comingSize = fileitem.getSize();

        ConcurrentLinkedQueue<HashedFile> queue = this.sizeBuckets.get(comingSize);
        // false only when this call created the queue for the size
        boolean queueExisted = true;
        if (queue == null) {
            // need to create the empty resource.
            queue = new ConcurrentLinkedQueue<>();
            final ConcurrentLinkedQueue<HashedFile> existing = this.sizeBuckets.putIfAbsent(
                    comingSize, queue);
            if (existing != null) {
                queue = existing;
            } else {
                queueExisted = false;
            }
        }

        final HashedFile comingFile = new HashedFile(fileitem);
        // A newly created queue means this file is the only one of its size so far, so no key is
        // computed for it yet; finish computes one later if it still lacks it.
        if (queueExisted) {
            for (final HashedFile exist : queue) {
                // An equal file already present, for example one loaded from the index, is marked
                // seen and the new object is not added, so finish keeps that cached entry instead
                // of deleting it.
                if (exist.equals(comingFile)) {
                    exist.markSeen();
                    // once got one, directly exit
                    return;
                }
            }

            // fill the bucket.
            final HashedFile.FileKeys threadKeys = this.keys.get();
            comingFile.computeKey(threadKeys.primary);
            final HashedFile head = queue.peek();
            // The head may be the lone earlier file whose key was skipped; it gets one now with
            // the secondary key object, kept apart from the primary one just used.
            if (head != null && head.getKey() == null) {
                head.computeKey(threadKeys.secondary);
            }
        }

        comingFile.markSeen();
        queue.add(comingFile);
    }

    @Override
    public void handleChange(final FileChange change) {
        for (final FileItem newFile : change.getFiles()) {
            // A cancel stops the loop between files; files already queued stay.
            if (this.cancelled) {
                break;
            }

            this.enqueue(newFile);
        }
    }

    public final FileGroupList buildResult() {
        final FileGroupList list;
        synchronized (this) {
            final List<List<FileEntry2>> dupGroups = new LinkedList<>();
            int count = 0;
            long totalSize = 0;
            for (final ConcurrentHashMap<String, List<HashedFile>> group : this.groupsBySize
                    .values()) {
                for (final Map.Entry<String, List<HashedFile>> entry : group.entrySet()) {
                    final List<HashedFile> values = entry.getValue();
                    final List<FileEntry2> list1 = new ArrayList<>(values.size());
                    for (final HashedFile hashed : values) {
                        // Files deleted from disk since the scan are left out of the counts and
                        // the groups; a group with none left is not added.
                        if (!hashed.exists()) {
                            continue;
                        }

                        count++;
                        totalSize += hashed.getSize();
                        list1.add(hashed.toEntry());
                    }

                    if (!list1.isEmpty()) {
                        dupGroups.add(list1);
                    }
                }
            }
            list = new FileGroupList(dupGroups, 0, count, totalSize);
        }

        return list;
    }

    @Override
    public final synchronized Snapshot pickSmallest(final int maxCount) {
        final int realCount;
        // maxCount is clamped to duplicateCount: with maxCount 5 and 8 duplicates realCount is 5,
        // yet the snapshot still holds just the first two files of the largest group, with totals
        // over all groups.
        if (maxCount > this.duplicateCount) {
            realCount = this.duplicateCount;
        } else {
            realCount = maxCount;
        }

        // only two should be returned.
        if (realCount > 1 && this.largestGroup.size() > 1) {
            final List<ScanItem> shrinked = new ArrayList<>(realCount);
            shrinked.add(this.largestGroup.get(0));
            shrinked.add(this.largestGroup.get(1));
            return new Snapshot(shrinked, this.duplicateCount, this.duplicateSize);
        } else {
            return new Snapshot();
        }
    }

    @Override
    public void finish() {
        synchronized (this) {
            super.finish();

            // reset the count
            this.duplicateCount = 0;
            // The counts are rebuilt from scratch out of the buckets.
            this.duplicateSize = 0L;
            final List<HashedFile> newCaches = new ArrayList<>();
            final List<Long> droppedNewCaches = new ArrayList<>();
            long currentDupMax = 0L;
            long currentDupKey = 0L;
            for (final Map.Entry<Long, ConcurrentLinkedQueue<HashedFile>> from : this.sizeBuckets
                    .entrySet()) {
                final ConcurrentLinkedQueue<HashedFile> fromQueue = from.getValue();
                // Skip 1 file with the same length.
                if (fromQueue.size() == 1) {
                    continue;
                }

                final Long key = from.getKey();
                ConcurrentHashMap<String, List<HashedFile>> toMap = this.groupsBySize.get(key);
                if (toMap == null) {
                    toMap = new ConcurrentHashMap<>();
                    this.groupsBySize.put(key, toMap);
                }

                for (final HashedFile fromItem : fromQueue) {
                    // cacheId 0 marks a file not yet in the index, queued for insert; a cached
                    // entry that this scan did not mark seen has its id queued for delete and
                    // stays out of the groups.
                    if (fromItem.getCacheId() == 0) {
                        newCaches.add(fromItem);
                    } else if (!fromItem.isSeen()) {
                        // cached entry not seen in this scan
                        droppedNewCaches.add(fromItem.getCacheId());
                        continue;
                    }

                    String logicalParent = fromItem.getKey();
                    // Files that were alone in their size bucket during enqueue have no key yet;
                    // if computeKey still gives null, the file is left out of the groups and the
                    // insert list.
                    if (logicalParent == null) {
                        logicalParent = fromItem.computeKey(this.keys.get().primary);
                        if (logicalParent == null) {
                            if (fromItem.getCacheId() == 0) {
                                newCaches.remove(fromItem);
                            }
                            continue;
                        }
                    }
                    List<HashedFile> inGroup = toMap.get(logicalParent);
                    if (inGroup == null) {
                        inGroup = new ArrayList<>();
                        toMap.put(logicalParent, inGroup);
                    }

                    inGroup.add(fromItem);
                    this.duplicateCount++;
                    this.duplicateSize += fromItem.getSize();

                    // The largest group is tracked as files are added: with two groups of three
                    // files each, one of 10-byte files and one of 20-byte files, the 20-byte group
                    // wins.
                    final long key2 = inGroup.size();
                    if (key2 > currentDupMax) {
                        currentDupMax = key2;
                        currentDupKey = key;
                        this.largestGroup = inGroup;
                    } else if (key2 == currentDupMax) {
                        // if the length is equals, pick the larger value.
                        if (key > currentDupKey) {
                            currentDupKey = key;
                            this.largestGroup = inGroup;
                        }
                    }
                }

                // no duplicate.
                for (final Map.Entry<String, List<HashedFile>> filterEntry : toMap.entrySet()) {
                    // Groups of one are removed and their file taken back off the counts; removing
                    // while iterating is allowed by ConcurrentHashMap's weakly consistent
                    // iterators.
                    final List<HashedFile> filterList = filterEntry.getValue();
                    if ((filterList.size() < 2)) {
                        toMap.remove(filterEntry.getKey());
                        for (final HashedFile file : filterList) {
                            --this.duplicateCount;
                            this.duplicateSize -= file.getSize();
                        }
                    }
                }
            }

            // The index is opened only for these writes and closed right after.
            this.index.open();
            this.index.insert(newCaches);
            this.index.delete(droppedNewCaches);
            this.index.close();

            // Only the buckets are cleared; groupsBySize keeps the result until prepare runs.
            this.sizeBuckets.clear();
        }
    }

    @Override
    public boolean removeItems(final List<ScanItem> items) {
        synchronized (this) {
            final List<Long> dropItems = new ArrayList<>();
            boolean isLargest = false;
            for (final ScanItem entry : items) {
                // Only groups of the item's byte size are searched, since a file can only match
                // files of equal size.
                final Long size = entry.getSize();
                final ConcurrentHashMap<String, List<HashedFile>> groups = this.groupsBySize
                        .get(size);
                if (groups == null) {
                    continue;
                }

                for (final String path : groups.keySet()) {
                    final List<HashedFile> filter = groups.get(path);
                    HashedFile sameFile = null;
                    // The flag is set when the largest group is any group of a touched size, even
                    // if this item is not in it, and makes the largest group be recomputed at the
                    // end.
                    if (this.largestGroup == filter) {
                        isLargest = true;
                    }

                    for (final HashedFile child : filter) {
                        if (child.equals(entry)) {
                            sameFile = child;
                            break;
                        }
                    }

                    if (sameFile != null) {
                        // The cache id is queued for deletion only when the list really lost the
                        // file.
                        if (filter.remove(sameFile)) {
                            dropItems.add(sameFile.getCacheId());
                        }

                        if (filter.isEmpty()) {
                            groups.remove(path);
                        }

                        this.duplicateCount--;
                        this.duplicateSize -= sameFile.getSize();
                    }
                }

                // A group left with one file is no longer a duplicate. It is dropped from the
                // result, the counts and the index, and the size entry goes with its last group.
                if (!groups.isEmpty()) {
                    for (final String path : groups.keySet()) {
                        final List<HashedFile> filter2 = groups.get(path);
                        if ((filter2.size() == 1)) {
                            dropItems.add(filter2.get(0).getCacheId());

                            groups.remove(path);
                            if (groups.isEmpty()) {
                                this.groupsBySize.remove(size);
                            }

                            --this.duplicateCount;
                            this.duplicateSize -= filter2.get(0).getSize();
                        }
                    }
                }
            }

            // recompute the largest group
            if (isLargest) {
                this.updateLargestGroup();
            }

            // update the duplicate group.
            this.index.open();
            // Ids of removed files and of dropped single-file groups are deleted from the index in
            // one pass.
            this.index.delete(dropItems);
            this.index.close();
        }
        return true;
    }

    /**
     * Scans all groups with the same rule as finish: most files first, ties to the larger byte
     * size, empty groups skipped. If every group is empty, largestGroup keeps its earlier value.
     */
    private void updateLargestGroup() {
        long currentDupMax = 0L;
        long currentDupKey = 0L;
        for (final Map.Entry<Long, ConcurrentHashMap<String, List<HashedFile>>> entry : this.groupsBySize
                .entrySet()) {
            final Long key = entry.getKey();
            for (final Map.Entry<String, List<HashedFile>> groupEntry : entry.getValue().entrySet()) {
                final List<HashedFile> filter = groupEntry.getValue();
                if (filter.isEmpty()) {
                    continue;
                }
                final long key2 = filter.size();
                if (key2 > currentDupMax) {
                    currentDupMax = key2;
                    currentDupKey = key;
                    this.largestGroup = filter;
                } else if (key2 == currentDupMax) {
                    // if the length is equals, pick the larger value.
                    if (key > currentDupKey) {
                        currentDupKey = key;
                        this.largestGroup = filter;
                    }
                }
            }
        }
    }
}
