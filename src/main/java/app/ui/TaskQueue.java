package app.ui;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.fs.PathFile;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records the files a backup run copied, in the background, so the next run can skip them.
 */
public class TaskQueue {

    private static final TaskQueue INSTANCE = new TaskQueue();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskQueue getInstance() {
        return INSTANCE;
    }

    /** Saves one backup record a file; priority 1 is the normal backup queue. */
    public void enqueue(final List<PathFile> files, int priority) {
        executor.execute(new Runnable() {
            public void run() {
                BackupDatabase database = BackupDatabase.getInstance(FexApplication.getContext());
                long now = System.currentTimeMillis();
                for (PathFile file : files) {
                    BackupFile record = new BackupFile();
                    record.fullPath = file.getPath();
                    record.dest = file.getParentPath();
                    record.upTime = now;
                    database.saveBackupFile(record);
                }
            }
        });
    }
}
