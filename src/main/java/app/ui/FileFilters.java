package app.ui;

import com.velvatra.android.util.PathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Which folders the file index scans and which of its paths the readers leave out.
 */
public class FileFilters {

    /**
     * The storage roots the index covers.
     */
    public static List<String> getRootPaths() {
        return PathUtils.getRootPaths();
    }

    public static List<String> getStoragePaths() {
        return PathUtils.getStoragePaths();
    }

    public static String[] getScanPaths() {
        List<String> roots = getRootPaths();
        return roots.toArray(new String[0]);
    }

    /**
     * The folders the index filters by, each with a trailing slash.
     */
    public static List<String> getFilters() {
        List<String> folders = new ArrayList<>();
        for (String root : getRootPaths()) {
            folders.add(root.endsWith("/") ? root : root + "/");
        }
        return folders;
    }

    /**
     * Hidden files and files in hidden folders.
     */
    public static boolean isExcluded(String path) {
        return PathUtils.isHiddenPath(path);
    }
}
