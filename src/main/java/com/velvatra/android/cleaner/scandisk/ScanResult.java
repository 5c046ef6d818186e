package com.velvatra.android.cleaner.scandisk;

import java.util.ArrayList;
import java.util.List;

/**
 * What the junk scan found under one folder: the folder, its kind (type 2 is a folder kept for
 * its owner app, which is not cleaned) and its files with their sizes.
 */
public class ScanResult {
    public final String path;
    public final int type;
    public final List<Entry> entries = new ArrayList<>();

    public ScanResult(String path, int type) {
        this.path = path;
        this.type = type;
    }

    /** One file found. */
    public static class Entry {
        public final String path;
        public final long size;

        public Entry(String path, long size) {
            this.path = path;
            this.size = size;
        }
    }
}
