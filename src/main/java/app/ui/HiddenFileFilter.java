/*
 * Decides whether a path or file name is hidden, using three sets filled once in the constructor.
 * One holds fixed lower-case names. The other two each hold a ".estrongs" folder under every
 * non-empty cache directory plus the data directory, used as exact directories and as prefixes.
 */
package app.ui;

import android.text.TextUtils;

import com.velvatra.android.pop.StoragePaths;

import java.util.HashSet;
import java.util.Set;

public final class HiddenFileFilter {
    private final Set<String> exactHiddenDirs;
    private final Set<String> hiddenDirPrefixes;
    private final Set<String> hiddenNames = new HashSet();

    public HiddenFileFilter() {
        this.hiddenNames.add(".nomedia");
        this.hiddenNames.add(".estrongs");
        this.hiddenNames.add(".thumbdata3-1763508120");
        this.hiddenNames.add(".thumbdata3--1967290299");
        this.exactHiddenDirs = new HashSet();
        this.hiddenDirPrefixes = new HashSet();
        for (String path : CleanPathUtils.getCacheDirPaths()) {
            if (!TextUtils.isEmpty(path)) {
                this.exactHiddenDirs.add(path + "/.estrongs/");
                this.hiddenDirPrefixes.add(path + "/.estrongs/");
            }
        }
        this.exactHiddenDirs.add(StoragePaths.DATA_DIR + "/");
        this.hiddenDirPrefixes.add(StoragePaths.DATA_DIR + "/");
    }

    // Empty paths are treated as hidden.
    public boolean isInHiddenDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        // A path matches only with the trailing slash, so "x/.estrongs" alone is not caught.
        for (String prefix : this.hiddenDirPrefixes) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public boolean isHiddenDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        // Exact match only, so the path must end in "/" like the stored entries.
        return this.exactHiddenDirs.contains(path);
    }

    public boolean isHiddenName(String name) {
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        // Input is lower-cased first, so ".NOMEDIA" also matches.
        return this.hiddenNames.contains(name.toLowerCase());
    }
}
