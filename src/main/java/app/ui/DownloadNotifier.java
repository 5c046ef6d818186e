package app.ui;

import com.velvatra.fs.FileEntry2;

import android.media.MediaScannerConnection;

import com.velvatra.android.pop.FexApplication;

import java.util.HashMap;
import java.util.List;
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

    /** Asks the media scanner to look at changed paths, so galleries and players see them. */
    public void notifyFinished(List<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            MediaScannerConnection.scanFile(FexApplication.getContext(), paths.toArray(new String[0]), null, null);
        }
    }

    /** flags are MediaTypeUtils bits; a path with only the plain file bit is not scanned. */
    public void notifyChanged(String path, int flags) {
        synchronized (this) {
            entries.remove(path);
        }
        if ((flags & ~MediaTypeUtils.FLAG_FILE) != 0) {
            notifyFinished(java.util.Collections.singletonList(path));
        }
    }

    public void watchPath(String path) {
        notifyChanged(path, MediaTypeUtils.FLAG_IMAGE);
    }

    public void enqueue(FileEntry2 entry, String targetPath, int flags) {
        notifyChanged(entry.getPath(), flags);
        notifyChanged(targetPath, flags);
    }

    public void enqueuePaths(String oldPath, String parentPath, String newName) {
        notifyChanged(oldPath, MediaTypeUtils.getMediaType(oldPath));
        String target = parentPath.endsWith("/") ? parentPath + newName : parentPath + "/" + newName;
        notifyChanged(target, MediaTypeUtils.getMediaType(target));
    }
}
