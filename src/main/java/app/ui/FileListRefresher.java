package app.ui;

import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.fs.FileEntry2;

import java.util.List;

/**
 * Shows the outcome of a finished task in the file lists: the lists are loaded again.
 */
public class FileListRefresher {

    public static void refresh(List<FileEntry2> files) {
        if (files != null && !files.isEmpty() && FileExplorerActivity.getInstance() != null) {
            FileExplorerActivity.refresh(true);
        }
    }
}
