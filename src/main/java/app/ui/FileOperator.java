package app.ui;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs file operations asked for from a list screen, off the main thread, and tells the listeners
 * of the files that went away.
 */
public class FileOperator {

    public interface OperationCallback {
        default void onFinished(boolean success) {
        }
    }

    private static final FileOperator INSTANCE = new FileOperator();

    public static FileOperator getInstance() {
        return INSTANCE;
    }

    public void delete(final List<FileEntry2> files, final OperationCallback callback) {
        final DeleteTask task = new DeleteTask(FileSystem.getInstance(), files, true, false);
        task.addPostTaskListener(new OnTaskPostListener() {
            @Override
            public void onPostTask(Task t, boolean success) {
                Set<ChangedItem> deleted = new HashSet<>();
                // The task stops at the first entry it can't delete, so only those before it are gone.
                int done = success ? files.size() : (int) t.progress.doneCount;
                for (FileEntry2 f : files.subList(0, done)) {
                    deleted.add(new ChangedItem(f.getPath(), f.getSize()));
                }
                if (success || done > 0) {
                    EventDispatcher.getInstance().notifyDeleted(deleted);
                }
                if (callback != null) {
                    callback.onFinished(success);
                }
            }
        });
        task.startTask(true);
    }
}
