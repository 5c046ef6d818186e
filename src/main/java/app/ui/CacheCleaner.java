package app.ui;

import java.io.File;
import java.util.List;

/**
 * Deletes the cache folders of an app.
 */
public class CacheCleaner {

    /**
     * Told when one step of a storage scan has its result; type names the step.
     */
    public interface ScanListener {
        void onScanResult(String path, int type, boolean cancelled);
    }

    private static final CacheCleaner INSTANCE = new CacheCleaner();

    public static CacheCleaner getInstance() {
        return INSTANCE;
    }

    /**
     * Empties each included cache folder of the app; the folders themselves stay.
     */
    public void clean(AppCacheInfo app) {
        List<DirectoryEntry> directories = app.getDirectories();
        if (directories == null) {
            return;
        }
        for (DirectoryEntry directory : directories) {
            if (directory != null && directory.isIncluded()) {
                File[] children = new File(directory.getPath()).listFiles();
                if (children != null) {
                    for (File child : children) {
                        delete(child);
                    }
                }
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
