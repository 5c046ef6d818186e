package app.ui;

import com.velvatra.android.cleaner.scandisk.ScanResult;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One kind of junk (app caches, thumbnails...): the folders it looks in, and its tree of found
 * folders under its root item. scan() walks the folders; the hooks decide which folder item a file
 * belongs to and whether it is cleaned.
 */
public class CleanCategory {
    protected final CleanManager cleaner;
    protected final CleanItem root;
    private final List<String> paths;
    private final int categoryId;
    private final AtomicInteger ids = new AtomicInteger(1000);

    public CleanCategory(CleanManager cleaner, List<String> paths, int titleRes) {
        this(cleaner, paths, titleRes, 0);
    }

    public CleanCategory(CleanManager cleaner, List<String> paths, int titleRes, int categoryId) {
        this.cleaner = cleaner;
        this.paths = paths == null ? new ArrayList<String>() : paths;
        this.categoryId = categoryId;
        root = new CleanItem(0, 0, null);
        root.setTitle(FexApplication.getInstance().getString(titleRes));
    }

    public CleanItem getRoot() {
        return root;
    }

    public List<String> getPaths() {
        return paths;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return root.getTitle();
    }

    /** Walks every folder of the category; the sizes of the files seen go to the cleaner. */
    public void scan() {
        root.setCategoryId(getCategoryId());
        Map<String, CleanItem> groups = new LinkedHashMap<>();
        for (String folder : getPaths()) {
            if (cleaner.isStopped()) {
                return;
            }
            ScanResult result = new ScanResult(folder, 0);
            collect(new File(folder), result);
            if (!isCleanable(result)) {
                continue;
            }
            for (ScanResult.Entry entry : result.entries) {
                String group = findMatch(entry.path);
                if (group == null && matchesScanResult(folder, result)) {
                    group = folder;
                }
                if (group == null || !isValid(entry)) {
                    continue;
                }
                String groupPath = toPath(group);
                CleanItem item = groups.get(groupPath);
                if (item == null) {
                    item = createItem(groupPath, folder);
                    groups.put(groupPath, item);
                    cleaner.onItemFound(item);
                }
                fillItem(item, entry);
                item.addSize(entry.size);
            }
        }
        root.setStatus(1);
    }

    private void collect(File dir, ScanResult result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (cleaner.isStopped()) {
                return;
            }
            if (file.isDirectory()) {
                collect(file, result);
            } else {
                result.entries.add(new ScanResult.Entry(file.getAbsolutePath(), file.length()));
                cleaner.addScannedSize(file.length());
            }
        }
    }

    /** Whether the files of a folder all belong to the folder itself when no group matches. */
    protected boolean matchesScanResult(String folder, ScanResult result) {
        return false;
    }

    /** The folder of the category that holds the file, or null. */
    protected String findMatch(String file) {
        for (String group : getPaths()) {
            if (PathUtils.containsPath(group, file)) {
                return group;
            }
        }
        return null;
    }

    /** Marks a found file of the item for cleaning. */
    protected void fillItem(CleanItem treeItem, ScanResult.Entry result) {
        treeItem.setStatus(1);
        treeItem.setChecked(true);
        CleanRecords.add(result.path, result.size, true);
    }

    /** The item of a folder of the category, under the root. */
    protected CleanItem createItem(String path, String root) {
        CleanItem item = new CleanItem(ids.incrementAndGet(), this.root.getLevel() + 1, this.root);
        item.setCategoryId(getCategoryId());
        item.setPath(path);
        item.setTitle(PathUtils.getFileName(path));
        item.setSummary(path);
        item.setDeletable(CleanPathUtils.isOutsideAppDir(path));
        return item;
    }

    /** Type 2 is a folder kept for its app. */
    protected boolean isCleanable(ScanResult result) {
        return result.type != 2;
    }

    protected String toPath(String group) {
        return group;
    }

    protected boolean isValid(ScanResult.Entry match) {
        return match.size >= 0;
    }
}
