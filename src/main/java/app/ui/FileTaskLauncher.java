package app.ui;

import android.app.Activity;
import android.os.Environment;

import com.velvatra.fs.FileEntry2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the file tasks the property dialogs offer: restoring entries out of the recycle bin.
 */
public class FileTaskLauncher {

    /**
     * Moves recycled entries back out of the bin, each to where it was deleted from; an entry whose place is
     * unknown or taken goes under its own name into the top of external storage.
     */
    public static Task restoreFiles(Activity activity, List<FileEntry2> files, TaskStatusListener listener) {
        final List<FileEntry2> entries = new ArrayList<FileEntry2>(files);
        Task task = new Task() {
            @Override
            public boolean doWork() {
                File root = Environment.getExternalStorageDirectory();
                progress.totalCount = entries.size();
                for (FileEntry2 entry : entries) {
                    File source = new File(entry.getPath());
                    String name = source.getName().replaceFirst("^\\d+_", "");
                    String origin = DeleteTask.origins().getString(source.getName(), null);
                    File target = origin != null ? new File(origin) : new File(root, name);
                    if (target.exists() || !target.getParentFile().isDirectory()) {
                        target = new File(root, name);
                    }
                    for (int i = 1; target.exists(); i++) {
                        target = new File(root, "(" + i + ")" + name);
                    }
                    if (!source.renameTo(target)) {
                        handleResult(10000, new TaskResult.ErrorInfo("Cannot restore " + name, null));
                        return false;
                    }
                    DeleteTask.origins().edit().remove(source.getName()).apply();
                    progress.doneCount++;
                    notifyProgress(progress);
                }
                handleResult(0, (Object) null);
                return true;
            }
        };
        if (listener != null) {
            task.addStatusListener(listener);
        }
        task.start();
        return task;
    }

    public static Task startRestore(Activity activity, List<FileEntry2> files, TaskStatusListener listener) {
        return restoreFiles(activity, files, listener);
    }
}
