/*
 * Collects files under a root directory whose last-modified time is at or after a given start
 * time. Each one is added as a LocalFileEntry to a map keyed by the hash of its lower-cased path.
 * Subdirectories are visited only when recursive is true, and only after the files of the current
 * directory.
 */
package app.ui;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.local.LocalFileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class RecentFileScanner {

    /**
     * Passed to each collected entry's setType; the scan itself does not limit depth with it.
     */
    int depthLimit = -1;

    String rootPath;

    boolean recursive = true;

    public RecentFileScanner(String rootPath, int depthLimit) {
        this.rootPath = rootPath;
        this.depthLimit = depthLimit;
    }

    public RecentFileScanner(String rootPath, int depthLimit, boolean recursive) {
        this.rootPath = rootPath;
        this.depthLimit = depthLimit;
        this.recursive = recursive;
    }

    public void scan(HashMap<Long, FileEntry2> map, long scanStartTimeInSeconds) {
        File rootFile = new File(rootPath);
        if (!rootFile.exists()  || !rootFile.isDirectory()) {
            return;
        }
        scanDirectory(rootFile, map, scanStartTimeInSeconds);
    }

    public void scanDirectory(File dir, HashMap<Long, FileEntry2> map, long scanStartTimeInSeconds) {
        File files[] = dir.listFiles();
        ArrayList<File> subDirs = null;
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (recursive) {
                    if (subDirs == null) {
                        subDirs = new ArrayList<File>();
                    }
                    subDirs.add(f);
                }
                continue;
            }
            // Names starting with a dot are skipped only for files; directories with such names
            // are still descended.
            if (f.getName().startsWith(".")) {
                continue;
            }
            // lastModified is in milliseconds, so dividing by 1000 compares whole seconds: a file
            // changed at 1500 ms counts for a start time of 1 second.
            if (f.lastModified() / 1000 >= scanStartTimeInSeconds) {
                LocalFileEntry entry = new LocalFileEntry(f);
                entry.setType(depthLimit);
                // The int hash of the path is widened to long. An existing key is kept, so the
                // first file seen for a key wins.
                long key = entry.getPath().toLowerCase().hashCode();
                if (! map.containsKey(key)) {
                    map.put(key, entry);
                }
            }
        }
        if (subDirs != null) {
            for (File subDir: subDirs) {
                scanDirectory(subDir, map, scanStartTimeInSeconds);
            }
        }
    }
}
