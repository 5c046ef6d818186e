package app.ui;

/**
 * Told of a task's progress.
 */
public interface ProgressListener {

    void onProgress(Task task, BackupEventListener progress);

    /**
     * A task's progress record. Totals of -1 mean they are not counted yet.
     */
    class BackupEventListener {
        public long current;
        public long totalCount = -1;
        public long totalBytes = -1;
        public long doneCount;
        public long doneBytes;
        public long pendingCount;
        public long pendingBytes;
        /** Bytes a second. */
        public long speed;
        public String currentName;
        public String currentPath;
        /** 1 counting, 2 transferring, 3 deleting the source, 4 connecting. */
        public int state;
        public long totalItems;
        public long doneItems;
        public long itemTotalBytes;
        public long itemDoneBytes;
        /** Whether the source and target folders are shown. */
        public boolean showFromTo;
        public boolean bytesBased;
        public boolean hasTotals;
        public boolean useSourceSize;
        public long sourceTotalSize;
        public long sourceCompletedSize;
        public long deleteTotalSize;
        public long deleteCompletedSize;
        public String title;
        public boolean showProgress = true;
        public boolean showSpeed = true;
        public boolean showSize = true;
        public boolean showRemainingTime;
        public boolean showPercent;
        public boolean cancelled;
        public boolean paused;
        public boolean silent;
        public boolean finishing;
        /** Whether every source is on this device. */
        public boolean localOnly;
    }
}
