package com.velvatra.fs.impl.adb;

import com.velvatra.fs.FileEntry2;

/** Paths of files on an ADB device, and a file as the device lists it. */
public class AdbPaths {

    private static final int S_IFMT = 0170000;
    private static final int S_IFDIR = 0040000;

    public static class FileInfo {
        public String path;
        public String name;
        public long size;
        public long lastModified;
        public String owner;
        /** Unix mode: type and permission bits. */
        public int mode;
    }

    public static String pathOf(FileInfo info) {
        return info.path;
    }

    public static String pathOf(FileEntry2 entry) {
        return entry.getPath();
    }

    public static boolean isDirectory(FileInfo info) {
        return (info.mode & S_IFMT) == S_IFDIR;
    }
}
