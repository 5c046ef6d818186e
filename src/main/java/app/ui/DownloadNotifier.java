package app.ui;

import com.velvatra.fs.FileEntry2;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the entries of remote files already fetched, by path, so a screen can show one without
 * asking the server again. Cleared when the way files are reached changes (root on or off).
 */
public class DownloadNotifier {

    private static final DownloadNotifier INSTANCE = new DownloadNotifier();

    private final Map<String, FileEntry2> entries = new HashMap<String, FileEntry2>();

    public static DownloadNotifier getInstance() {
        return INSTANCE;
    }

    public synchronized FileEntry2 getCachedEntry(String path) {
        return entries.get(path);
    }

    public synchronized void clearCache() {
        entries.clear();
    }
}
