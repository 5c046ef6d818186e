package com.velvatra.fs;

/**
 * Basic attributes of one path as a file system reports them.
 */
public class FileAttributes {
    public String path;
    public String name;
    public boolean isDirectory;
    public long size;
    public long lastModified;

    public FileAttributes(String path) {
        this.path = path;
    }
}
