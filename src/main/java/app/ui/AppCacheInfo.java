package app.ui;

import java.util.List;

/**
 * An app and the folders on storage that hold its cache.
 */
public class AppCacheInfo {

    private final String packageName;
    private final List<DirectoryEntry> directories;

    public AppCacheInfo(String packageName, List<DirectoryEntry> directories) {
        this.packageName = packageName;
        this.directories = directories;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<DirectoryEntry> getDirectories() {
        return directories;
    }
}
