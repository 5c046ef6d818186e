/*
 * Walks files and folders recursively, adding each non-folder's count and length to running totals
 * and passing it to the optional listener. The totals are never reset, so repeated traverse calls
 * add up. cancel sets a volatile flag checked at each entry, so another thread can stop the walk
 * early.
 */
package com.velvatra.fs.util;

import java.io.File;
import java.util.List;

/**
 * Walks files and folder trees, counting the files and their bytes. Folders themselves are not
 * counted.
 */
public class FileTraverser {

    public interface TraverseListener {
        void onFileVisited(File file);
    }

    private final TraverseListener listener;
    private volatile boolean cancelled = false;
    private long fileCount = 0;
    private long totalSize = 0;

    public FileTraverser(TraverseListener listener) {
        this.listener = listener;
    }

    public void traverse(List<File> files) {
        for (File file : files) {
            if (cancelled) {
                return;
            }
            traverse(file);
        }
    }

    public void traverse(File file) {
        if (cancelled) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles gives null for an unreadable folder, which is skipped and adds nothing.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    traverse(child);
                }
            }
        } else {
            fileCount++;
            totalSize += file.length();
            if (listener != null) {
                listener.onFileVisited(file);
            }
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public long getFileCount() {
        return fileCount;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
