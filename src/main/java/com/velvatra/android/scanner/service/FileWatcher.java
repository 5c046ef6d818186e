/*
 * Lets several watchers share one FileObserver per path. The two static maps, guarded by the
 * watchersByFile lock, hold the shared observer and the watchers registered for each path. The
 * observer sends every event to each registered watcher whose mask overlaps the event bits, by
 * calling that watcher's onEvent2. The observer is started on every startWatching call and stopped
 * when stopWatching removes the last watcher for the path.
 */
package com.velvatra.android.scanner.service;

import android.os.FileObserver;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public abstract class FileWatcher {

    private final File file;
    private final int eventMask;

    // one FileObserver per path, shared by all watchers registered for that path
    private static final HashMap<File, Set<FileWatcher>> watchersByFile = new HashMap<>();
    private static final HashMap<File, FileObserver> observersByFile = new HashMap<>();

    public FileWatcher(String path) {
        this(path, FileObserver.ALL_EVENTS);
    }

    public FileWatcher(String path, int eventMask) {
        this.file = new File(path);
        this.eventMask = eventMask;
    }

    public abstract void onEvent2(int event, String path);

    public void startWatching() {

        FileObserver observer = null;
        synchronized (watchersByFile) {
            observer = observersByFile.get(file);
            if (observer == null) {
                // Created without a mask, so it uses FileObserver's all-events default; each
                // watcher's own mask is applied in dispatchEvent.
                observer = new FileObserver(file.getPath()) {

                    @Override
                    public void onEvent(int event, String path) {
                        // Looks up the watchers by path, so every watcher registered for the path
                        // is reached, not just the one that created the observer.
                        dispatchEvent(event, path);
                    }
                };
                observersByFile.put(file, observer);
            }

            Set<FileWatcher> watchers = watchersByFile.get(file);
            if (watchers == null) {
                watchers = new HashSet<FileWatcher>();
            }
            watchers.add(this);
            watchersByFile.put(file, watchers);
        }
        if (observer != null) {
            // Called outside the lock, and also when the observer already existed.
            observer.startWatching();
        }
    }

    private void dispatchEvent(int event, String path) {
        synchronized (watchersByFile) {
            Set<FileWatcher> watchers = watchersByFile.get(file);
            // Iterates a copy so that an onEvent2 starting or stopping a watcher on the same path
            // does not disturb the loop; the lock is reentrant for that thread.
            for (FileWatcher watcher : new HashSet<FileWatcher>(watchers)) {
                if ((watcher.eventMask & event) != 0) {
                    watcher.onEvent2(event, path);
                }
            }
        }
    }

    public void stopWatching() {
        FileObserver observer = null;
        synchronized (watchersByFile) {

            Set<FileWatcher> watchers = watchersByFile.get(file);
            if (watchers == null) {
                return;
            }

            watchers.remove(this);
            if (watchers.size() == 0) {
                // The observer leaves the map only with its last watcher and is stopped outside
                // the lock.
                observer = observersByFile.remove(file);
            }

        }

        if (observer != null) {
            observer.stopWatching();
        }
    }
}
