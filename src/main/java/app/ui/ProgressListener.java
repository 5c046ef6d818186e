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
    }
}
