package app.ui;

import android.media.MediaScannerConnection;

import com.velvatra.android.pop.FexApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks the storage folders given to scan and hands every file that is not hidden to the media
 * library, so its index matches what is on storage; the callback hears the start and the end.
 */
public class DirectoryScanTask {
    private final Callback callback;

    public DirectoryScanTask(Callback callback) {
        this.callback = callback;
    }

    /** Runs on the calling thread. */
    public void scan(String[] paths) {
        callback.onStarted();
        List<String> files = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                collect(new File(path), files);
            }
        }
        if (!files.isEmpty()) {
            MediaScannerConnection.scanFile(FexApplication.getInstance(), files.toArray(new String[0]), null, null);
        }
        callback.onFinished();
    }

    private void collect(File folder, List<String> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (FileFilters.isExcluded(child.getAbsolutePath())) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child.getAbsolutePath());
            }
        }
    }

    public interface Callback {
        void onStarted();

        void onFinished();
    }
}
