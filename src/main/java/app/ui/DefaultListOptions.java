package app.ui;

import com.velvatra.fs.FileEntry2;

import java.util.Comparator;

/**
 * The browser's default listing: hidden files left out, entries ordered by name, folders first
 * when foldersFirst is set.
 */
public class DefaultListOptions extends BrowserConfig implements Comparator<FileEntry2> {
    private final boolean foldersFirst;

    public DefaultListOptions(boolean foldersFirst) {
        this.foldersFirst = foldersFirst;
    }

    @Override
    public int compare(FileEntry2 a, FileEntry2 b) {
        if (foldersFirst && a.isDirectory() != b.isDirectory()) {
            return a.isDirectory() ? -1 : 1;
        }
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
