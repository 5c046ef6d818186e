/*
 * Keeps one ScanFileWatcher per watched directory in a map keyed by File. addRecursively walks a
 * tree with an explicit stack and starts a watcher for each directory the hidden-file filter does
 * not exclude. removeWatch stops one directory's watcher and stopAll stops them all. The map is
 * guarded by synchronized blocks, and watchers are stopped outside them.
 */
package com.velvatra.android.scanner.service;

import app.ui.HiddenFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

class WatchManager {

    private final Map<File, ScanFileWatcher> watchers = new HashMap<File, ScanFileWatcher>();

    private final ScanListener listener;
    private final HiddenFileFilter excludeFilter;

    public WatchManager(ScanListener eventListener) {
        this.listener = eventListener;
        this.excludeFilter = new HiddenFileFilter();
    }

    /**
     * Watches the directory and all its subdirectories that the filter does not exclude.
     */
    public void addRecursively(String path) {

        if (path == null) {
            return;
        }

        // The trailing slash lets ScanFileWatcher append child names directly; children are pushed
        // with a slash for the same reason.
        if (!path.endsWith("/")) {
            path += "/";
        }

        if (excludeFilter.isHiddenDir(path)) {
            return;
        }

        // An explicit stack avoids deep recursion on deeply nested trees.
        Stack<String> stack = new Stack<>();
        stack.push(path);

        while (!stack.isEmpty()) {

            try {
                String dir = stack.pop();
                ScanFileWatcher fileWatcher = new ScanFileWatcher(dir, listener);
                fileWatcher.startWatching();

                synchronized (watchers) {
                    watchers.put(new File(dir), fileWatcher);
                }

                // listFiles returns null for a path that is not a readable directory, which leaves
                // a watcher with no children pushed.
                File[] files = new File(dir).listFiles();
                if (files == null) {
                    continue;
                }

                for (File file : files) {
                    if (!file.isDirectory()) {
                        continue;
                    }

                    String childPath = file.getPath() + "/";
                    if (!excludeFilter.isHiddenDir(childPath)) {
                        stack.push(childPath);
                    }
                }
            } catch (Throwable e) {
                // skip directories that cannot be watched
            }

        }

    }

    public void stopAll() {

        List<ScanFileWatcher> list;

        synchronized (watchers) {

            if (watchers.isEmpty()) {
                return;
            }

            // Snapshot and clear under the lock, then stop outside it.
            list = new ArrayList<ScanFileWatcher>(watchers.values());
            watchers.clear();
        }

        try {
            for (ScanFileWatcher watcher : list) {
                watcher.stopWatching();
            }
        } catch (ConcurrentModificationException e) {
            // ignore
        }
    }

    public void removeWatch(String path) {

        ScanFileWatcher newWatcher = null;

        synchronized (watchers) {
            if (watchers.isEmpty() || path == null) {
                return;
            }
            // File drops a trailing separator, so a path with or without the final slash finds the
            // same entry. Only that directory's watcher is removed, not those of its
            // subdirectories.
            newWatcher = watchers.remove(new File(path));
        }

        if (newWatcher != null) {
            newWatcher.stopWatching();
        }
    }

}
