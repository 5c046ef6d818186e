package app.ui;

import android.app.Activity;

import com.velvatra.android.view.ActivityTabs;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Empties the recycle bin that DeleteTask moves entries into.
 */
public class RecycleBinCleaner {

    /** Deletes every entry of the bin for good, off the main thread; the view is listed again after. */
    public static void clearAll(final Activity activity, final ActivityTabs view) {
        File[] entries = new File(DeleteTask.RECYCLE_DIR).listFiles();
        if (entries == null || entries.length == 0) {
            return;
        }
        List<FileEntry2> files = new ArrayList<>();
        for (File entry : entries) {
            files.add(FileSystem.getInstance().getFileEntry(entry.getPath()));
        }
        FileOperator.getInstance().delete(files, new FileOperator.OperationCallback() {
            @Override
            public void onFinished(boolean success) {
                if (view != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.refresh(true);
                        }
                    });
                }
            }
        });
    }
}
