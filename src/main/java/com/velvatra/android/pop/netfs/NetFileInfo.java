package com.velvatra.android.pop.netfs;

/**
 * What a network or cloud file system reports about one file.
 */
public class NetFileInfo {
    public String path;
    public String name;
    public boolean isDirectory;
    public long size;
    public long lastModifiedTime;
    /** 0 a plain folder, 64 a shared one; other values mark special folders. */
    public int folder_type;
}
