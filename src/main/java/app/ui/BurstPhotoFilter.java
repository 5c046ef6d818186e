/*
 * Finds bursts: groups of large timed files from one folder whose timestamps lie less than a
 * second apart. handleChange collects candidates as scan changes arrive. finish drops later files
 * that repeat an earlier byte size, sorts the rest newest first, and chains close neighbours into
 * bursts while adding to running totals. pickSmallest and removeItems then read and edit those
 * bursts and totals under the object's lock.
 */
package app.ui;

import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BurstPhotoFilter extends FileGroupFilter {

    /**
     * Orders by timestamp, largest first: for left 2000 and right 1000 the difference right - left
     * is -1000, so compare returns -1 and left sorts ahead.
     */
    private static final Comparator<TimedFileItem> timeComparator = new Comparator<TimedFileItem>() {

        public int compare(final TimedFileItem left, final TimedFileItem right) {
            final long leftTime = left.getTimestamp();
            final long diff = right.getTimestamp() - leftTime;
            if (diff == 0) {
                return 0;
            } else if (diff < 0) { // right < first
                return -1;
            } else {
                return 1;
            }
        }

    };

    /**
     * Orders by size, largest first, by the same sign rule as timeComparator.
     */
    private static final Comparator<ScanItem> sizeComparator = new Comparator<ScanItem>() {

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

    private final long minSize = 300 * 1024L;
    private long totalSize = 0L;
    private int fileCount = 0;
    /**
     * Filled by handleChange and emptied at the end of finish; after that, only bursts and the two
     * totals hold the result.
     */
    private final List<TimedFileItem> candidates = new LinkedList<>();

    private final List<Set<TimedFileItem>> bursts = new ArrayList<>();

    @Override
    protected boolean accepts(final ScanItem entry) {
        return false;
    }

    @Override
    public void handleChange(final FileChange change) {
        for (final FileItem entry : change.getFiles()) {
            // A file qualifies only if it is timed, at least 300 KiB and has a nonzero timestamp;
            // one whose timestamp equals its modified time and is a whole multiple of 1000, such
            // as 5000, is then skipped, while 5123 is kept.
            if (entry instanceof TimedFileItem && entry.getSize() >= this.minSize
                    && ((TimedFileItem) entry).getTimestamp() != 0) {
                if (((TimedFileItem) entry).getTimestamp() == ((TimedFileItem) entry)
                        .getModifiedTime()) {
                    // 1/1000是秒的精准度，burst要求的是毫秒
                    if (((TimedFileItem) entry).getTimestamp() % 1000 == 0) {
                        continue;
                    }
                }

                final String ext = PathUtils.getExtension(entry.getName());
                if (ext != null && !ext.equalsIgnoreCase(".gif")) { // 忽略GIF
                    this.candidates.add((TimedFileItem) entry);
                }
            }
        }
    }

    @Override
    public void finish() {
        Logger.verbose(this.getClass().getSimpleName(), "finish!");
        // After the size sort equal sizes are adjacent; _startSize holds the size of the current
        // run, and each later file of that size goes to stays. With sizes 500K, 400K, 400K, 400K
        // the second and third 400K files land in stays.
        Collections.sort(this.candidates, sizeComparator);
        final List<TimedFileItem> stays = new ArrayList<>();
        long _startSize = 0L;

        for (final TimedFileItem cur : this.candidates) {
            if (cur.getSize() != _startSize) {
                _startSize = cur.getSize();
            } else {
                stays.add(cur);
            }
        }
        // sweep out the result
        for (final TimedFileItem t : stays) {
            this.candidates.remove(t);
        }

        // Newest first, so for each adjacent pair t1 >= t2 and t1 - t2 is the gap in milliseconds.
        Collections.sort(this.candidates, timeComparator);

        long t1, t2;
        int level, position;

        Set<TimedFileItem> curBurst = null;
        // True when the previous pair did not join a burst, so the next joining pair opens a new
        // set instead of extending the last one.
        boolean bNewStart = true;
        for (int i = 0; i < this.candidates.size() - 1; i++) {
            t1 = this.candidates.get(i).getTimestamp();
            t2 = this.candidates.get(i + 1).getTimestamp();
            level = this.candidates.get(i).getLevel() - this.candidates.get(i + 1).getLevel();
            position = this.candidates.get(i).getPosition()
                    - this.candidates.get(i + 1).getPosition();
            boolean isSameFolder = (level == position && level == 0);
            Logger.verbose(this.getClass().getSimpleName(), "t1:" + t1 + "/" + (t1 - t2));
            if (t1 - t2 < 1000 && isSameFolder) {
                if (bNewStart) {
                    curBurst = new HashSet<>();
                    this.bursts.add(curBurst);
                } else {
                    curBurst = this.bursts.get(this.bursts.size() - 1);
                }
                // Set.add reports false for a file already added by the previous pair, so each
                // file is counted once. With times 5100, 4700, 4400 and 2100 in one folder, the
                // first two pairs build one burst of three and the 2300 ms gap ends it.
                if (curBurst.add(this.candidates.get(i))) {
                    this.totalSize += this.candidates.get(i).getSize();
                    this.fileCount++;
                }
                if (curBurst.add(this.candidates.get(i + 1))) {
                    this.totalSize += this.candidates.get(i + 1).getSize();
                    this.fileCount++;
                }
                bNewStart = false;

            } else {
                bNewStart = true;
            }
        }
        this.candidates.clear();
    }

    @Override
    public final Snapshot pickSmallest(final int maxCount) {
        synchronized (this) {
            final int realCount;
            if (maxCount > this.fileCount) {
                realCount = this.fileCount;
            } else {
                realCount = maxCount;
            }
            if (realCount > 0 && !this.bursts.isEmpty()) {
                final List<ScanItem> entries = new ArrayList<>(this.bursts.get(0));
                return new Snapshot(entries, this.fileCount, this.totalSize);
            } else {
                return new Snapshot();
            }
        }
    }

    public final List<Set<TimedFileItem>> getBursts() {
        return this.bursts;
    }

    @Override
    public boolean removeItems(final List<ScanItem> items) {
        synchronized (this) {
            for (final ScanItem del : items) {
                for (final Set<TimedFileItem> burst : this.bursts) {
                    TimedFileItem same = null;
                    for (final TimedFileItem each : burst) {
                        if (each.equals(del)) {
                            this.fileCount--;
                            this.totalSize -= each.getSize();
                            same = each;
                            break;
                        }
                    }
                    // same stays null when this burst has no match, and removing null from the set
                    // changes nothing.
                    burst.remove(same);
                }
            }

            List<Set<TimedFileItem>> temp = new ArrayList<>();
            for (final Set<TimedFileItem> burst : this.bursts) {
                if (burst.size() < 2) {
                    for (final TimedFileItem t : burst) {
                        --this.fileCount;
                        this.totalSize -= t.getSize();
                    }
                    temp.add(burst);
                }
            }

            for (final Set<TimedFileItem> burst : temp) {
                this.bursts.remove(burst);
            }
        }

        return true;
    }

}
