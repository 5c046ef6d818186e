/*
 * Watches one directory with a fixed set of create, write, attribute, delete and move events. Each
 * accepted event is passed to the listener as type 1, with the child name joined onto the
 * directory path.
 */
package com.velvatra.android.scanner.service;

import android.os.FileObserver;

public class ScanFileWatcher extends FileWatcher {

    private final ScanListener listener;
    private final String rootPath;

    public ScanFileWatcher(String path, ScanListener observer) {
        super(path, FileObserver.CREATE | FileObserver.MOVED_TO |
                FileObserver.CLOSE_WRITE | FileObserver.ATTRIB |
                FileObserver.DELETE | FileObserver.DELETE_SELF |
                FileObserver.MOVE_SELF | FileObserver.MOVED_FROM);

        rootPath = path;
        listener = observer;
    }

    @Override
    public void onEvent2(int event, String path) {
        // The event is masked with the same constant that is forwarded as the operate value, so
        // events with none of those bits are dropped.
        if ((event & 0xfcc) == 0) {
            return;
        }

        int pathType = 0;
        String fullPath = rootPath;
        // rootPath ends with a slash when it comes from WatchManager, so appending the child name
        // yields the full path. Child events keep type 0 so the listener probes the disk.
        if (path != null) {
            fullPath += path;

            if (!dispatchEvent(event, path)) {
                return;
            }
        } else {
            // A null name means the event concerns the watched directory itself.
            pathType = 1;
        }

        listener.onFileEvent(1, event & 0xfcc, fullPath, pathType);
    }

    /**
     * Drops write and attribute events for two specific name patterns in two directory suffixes,
     * compared in lower case.
     */
    private boolean dispatchEvent(int event, String path) {
        if (FileObserver.CLOSE_WRITE == event || FileObserver.ATTRIB == event) {
            String dirPath = rootPath.toLowerCase();
            String fileName = path.toLowerCase();
            // ignore writes to these known files
            if (dirPath.endsWith("/tencent/tassistant/cache/") && fileName.endsWith("gameuserapplist")) {
                return false;
            }
            if (dirPath.endsWith("/backups/system/") && fileName.endsWith(".confd")) {
                return false;
            }
        }
        return true;
    }

}
