package com.velvatra.android.pop.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Files the user has not opened yet since the app made them (an archive just extracted), which
 * the lists mark with a red dot.
 */
public class NewFileTracker {
    private static final NewFileTracker instance = new NewFileTracker();
    private final Set<String> newPaths = new HashSet<>();

    public static NewFileTracker getInstance() {
        return instance;
    }

    public synchronized void markNew(String path) {
        if (path != null) {
            newPaths.add(path);
        }
    }

    public synchronized boolean isNew(String path) {
        return newPaths.contains(path);
    }
}
