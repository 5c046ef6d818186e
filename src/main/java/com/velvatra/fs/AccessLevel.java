package com.velvatra.fs;

/**
 * Kind of an entry: a file, a directory or a root, and how far it may be reached. FOLDER is the
 * same level as DIRECTORY.
 */
public enum AccessLevel {
    UNSET(-1, "unset"),
    FILE(0, "file"),
    DIRECTORY(1, "folder"),
    ROOT(2, "root"),
    DEFAULT(3, "default"),
    NORMAL(4, "normal"),
    GRANTED(5, "granted");

    public static final AccessLevel FOLDER = DIRECTORY;

    private final int value;
    private final String key;

    AccessLevel(int value, String key) {
        this.value = value;
        this.key = key;
    }

    public int getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public String getIconKey() {
        return "icon_" + key;
    }

    public boolean isDefined() {
        return this != UNSET;
    }

    public boolean isFile() {
        return this == FILE;
    }

    /**
     * Roots are listed like directories.
     */
    public boolean isDirectory() {
        return this == DIRECTORY || this == ROOT;
    }

    /**
     * No level here bars an entry from being listed.
     */
    public boolean isRestricted() {
        return false;
    }

    /**
     * A path ending in a slash names a directory, any other a file.
     */
    public static AccessLevel fromPath(String path) {
        if (path == null) {
            return UNSET;
        }
        return path.endsWith("/") ? DIRECTORY : FILE;
    }
}
