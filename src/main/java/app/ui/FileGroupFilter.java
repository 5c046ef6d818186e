/*
 * Collects accepted scan items from change batches and hands out a picked subset with running
 * totals. handleChange passes each item through the subclass's accepts, then queues it and adds it
 * to the count and byte total. finish copies the queue into the snapshot list under the instance
 * lock, and removeItems and pickSmallest work only on that copy. Items queued after the last
 * finish are counted but cannot be picked yet. Subclasses supply accepts and may react through
 * onAdded.
 */
package app.ui;

import com.velvatra.android.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 文件分组过滤器基类
 */
public abstract class FileGroupFilter {

    /**
     * Accepted items in arrival order; read only when finish copies them into the snapshot.
     */
    private final ConcurrentLinkedQueue<ScanItem> pendingItems
            = new ConcurrentLinkedQueue<>();
    /**
     * Running totals of every item ever enqueued; pickSmallest reports these as the snapshot's
     * count and size.
     */
    private final AtomicInteger count = new AtomicInteger(0);
    private final AtomicLong totalSize = new AtomicLong(0L);
    public void reset() {
    }

    public void setFolderPaths(List<String> folders) {}

    /**
     * Replaces the snapshot list with a fresh copy of everything queued so far, so pickSmallest
     * sees items only after this runs.
     */
    public void finish() {
        Logger.info(getClass().getSimpleName(), "finish!");
        synchronized (this) {
            currentSnapshot.items = new ArrayList<>(pendingItems);
        }

    }

    public void handleChange(FileChange change) {
        List<FileItem> added = change.getItems();
        for(FileItem entry : added) {
            // An interrupt ends the batch at once; the remaining items are neither queued nor
            // counted.
            if(Thread.currentThread().isInterrupted()) {
                Logger.error(getClass().getSimpleName(), "收到线程中断！！");
                return;
            }
            if(accepts(entry)) {
                enqueue(entry);
                onAdded(entry);
            }
        }
    }

    /**
     * 将待处理的对象入队列
     * @param entry 待处理的对象
     */
    private void enqueue(ScanItem entry) {
        pendingItems.add(entry);
        count.incrementAndGet();
        totalSize.addAndGet(entry.getSize());
    }

    protected abstract boolean accepts(ScanItem fileEntry);
    protected void onAdded(ScanItem fileEntry) {}

    /**
     * 当前的快照，因为会并发修改，所以后续处理可能不是当前最新快照的对象
     */
    private final Snapshot currentSnapshot = new Snapshot();

    public FileGroupFilter() {
        currentSnapshot.items = new ArrayList<>();
    }

    /**
     * Removes each listed item from the snapshot list by equals and ignores items that are absent;
     * always reports true.
     */
    public boolean removeItems(List<ScanItem> remove) {
        synchronized (this) {
            for(ScanItem item: remove) {
                currentSnapshot.items.remove(item);
            }
        }
        return true;
    }

    /** obtain the snapshot of current items, with the two items the comparator ranks first **/
    public synchronized Snapshot pickSmallest(int smallestUnits) {
        // A non-positive request or an empty snapshot yields an empty Snapshot with zero totals.
        if (smallestUnits <= 0) return new Snapshot();
        int size = currentSnapshot.items.size();
        if (size == 0) return new Snapshot();
        // One item when only one exists, otherwise two, whatever positive value smallestUnits has.
        int 返回数 = size == 1 ? 1 : 2;
        final List<ScanItem> items = new ArrayList<>(返回数);
        if (返回数>1) {
            Comparator<ScanItem> comp = dateComparator();
            ScanItem first, second;
            // second 保存比较器排在最前的对象，first 保存排在其次的对象
            first = currentSnapshot.items.get(0);
            second = currentSnapshot.items.get(1);
            if(comp.compare(second, first) >= 0) {
                first = second;
                second = currentSnapshot.items.get(0);
            }
            // Single pass that keeps the two top-ranked items: sizes 5, 9, 7 start with second=9
            // and first=5; 7 ranks before 5 but not before 9, so first becomes 7 and the result is
            // [9, 7].
            for(int iIndex = 2;iIndex<size; iIndex++) {
                if(comp.compare(currentSnapshot.items.get(iIndex), second) < 0) {
                    ScanItem next = currentSnapshot.items.get(iIndex);
                    first = second;
                    second = next;
                } else if (comp.compare(currentSnapshot.items.get(iIndex), first) < 0) {
                    first = currentSnapshot.items.get(iIndex);
                }
            }
            items.add(second);
            items.add(first);
        } else {
            items.add(currentSnapshot.items.get(0));
        }

        // Count and total come from the enqueue totals, not from the returned items.
        return new Snapshot(items, count.get(), totalSize.get());
    }

    /**
     * Orders by size alone, larger first: compare(9, 5) computes 5 - 9 and returns -1.
     */
    protected Comparator<ScanItem> dateComparator() {
        return new Comparator<ScanItem>() {
            @Override
            public int compare(ScanItem lhs, ScanItem rhs) {
                long val = lhs.getSize();
                val = rhs.getSize() - val;
                if(val == 0L) return 0;
                else if(val < 0) return -1;
                return 1;
            }
        };
    }

    /**
     * Picked items plus totals; the no-argument form holds an unmodifiable empty list.
     */
    public static class Snapshot {
        public List<ScanItem> items;
        public final int count;
        public final long totalSize;

        public Snapshot() {
            this(Collections.<ScanItem>emptyList(), 0, 0L);
        }

        public Snapshot(List<ScanItem> items, int count, long totalSize) {
            this.items = items;
            this.count = count;
            this.totalSize = totalSize;
        }



    }
}
