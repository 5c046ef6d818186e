package app.ui;

import android.os.FileObserver;

import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the file scanner posts what it sees change under storage. A file created (or moved in)
 * reaches the listeners as onCreate, one written or changed as onModify. Files the scan itself
 * walks over and the targets of the app's own renames are not news and are not passed on.
 */
public class ScanEventSink {
    private static final ScanEventSink instance = new ScanEventSink();

    private final List<FileChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> movedPaths = ConcurrentHashMap.newKeySet();
    private volatile boolean scanning;
    private volatile boolean busy;

    public static ScanEventSink getInstance() {
        return instance;
    }

    public static ScanEventSink get() {
        return instance;
    }

    public void addListener(FileChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void prepare() {
        movedPaths.clear();
    }

    public void onScanStart() {
        scanning = true;
    }

    public void onScanFinish() {
        scanning = false;
    }

    /** A transfer starts; setBusy tells whether one is under way. */
    public void begin() {
        busy = true;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** The app renamed or moved a file to this path: its arrival there is not a new file. */
    public void recordMove(String fromPath, String toPath) {
        movedPaths.add(toPath);
    }

    /** A watched folder is gone: the moves recorded under it will not arrive. */
    public void postPathEvent(int eventId, String path) {
        if (path == null) {
            return;
        }
        String prefix = path.endsWith("/") ? path : path + "/";
        movedPaths.removeIf(moved -> moved.startsWith(prefix));
    }

    /** The scanner went idle: moves it did not see arrive are forgotten. */
    public void flush() {
        movedPaths.clear();
    }

    /**
     * operate is the FileObserver event; fileType the scanner's path type (unused here, the
     * file's type comes from its extension).
     */
    public void postEvent(int eventId, int operate, String path, int fileType) {
        if (scanning || path == null) {
            return;
        }
        boolean created = operate == FileObserver.CREATE || operate == FileObserver.MOVED_TO;
        boolean modified = operate == FileObserver.CLOSE_WRITE || operate == FileObserver.MODIFY;
        if (!created && !modified) {
            return;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        if (movedPaths.remove(path)) {
            return;
        }
        FileEntity entity = FileEntity.create(file, path, file.getName(), PathUtils.getExtension(path));
        entity.setGroupName(file.getParent());
        // The file log's categories: 1 images, 2 audio, 3 video, 4 documents, 5 archives, 6 apps.
        int category = MimeTypeUtils.getCategory(entity.getFileType());
        entity.setCategory(category >= 5 ? category - 1 : category);
        for (FileChangeListener listener : listeners) {
            if (created) {
                listener.onCreate(entity);
            } else {
                listener.onModify(entity);
            }
        }
    }
}
