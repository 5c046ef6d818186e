package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The part of a disk scan that depends on what is scanned: which files of a folder are kept, and
 * as what item.
 */
public abstract class ScanStrategy {

    private List<String> roots = Collections.emptyList();

    public void init() {
        roots = new ArrayList<>();
    }

    public void addRoots(List<String> paths) {
        roots.addAll(paths);
    }

    public List<String> getRoots() {
        return roots;
    }

    /**
     * Returns the item for a file this scan keeps, or null.
     */
    public FileItem handleFile(File f) {
        if (!isSupported(f)) {
            return null;
        }
        return createEntry(f);
    }

    protected abstract FileItem createEntry(File f);

    protected abstract boolean isSupported(File f);
}
