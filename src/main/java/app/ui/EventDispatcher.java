/*
 * Keeps one shared list of file-change listeners and calls each in turn when files are refreshed
 * or deleted.
 */
package app.ui;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands file changes to the screens that listen for them.
 */
public class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    /**
     * Copy-on-write so notifying iterates a snapshot: a listener may remove itself during a
     * callback without a ConcurrentModificationException.
     */
    private final List<FileChangeNotifier.FileChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(FileChangeNotifier.FileChangeListener listener) {
        // Null is ignored and a listener already added is not added twice, so each gets one call
        // per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FileChangeNotifier.FileChangeListener listener) {
        listeners.remove(listener);
    }

    /** The files a screen lists changed place: it reads them again. */
    public void notifyRefresh() {
        for (FileChangeNotifier.FileChangeListener l : listeners) {
            l.onRefresh();
        }
    }

    public void notifyDeleted(Set<ChangedItem> items) {
        for (FileChangeNotifier.FileChangeListener l : listeners) {
            l.onItemsDeleted(items);
        }
    }
}
