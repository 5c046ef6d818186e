package com.velvatra.fs;

/**
 * An entry of any file system, addressed by its path.
 */
public interface FileEntry2 {

    String getPath();

    /** What names the entry among its kind; its path. */
    default String getId() {
        return getPath();
    }

    /**
     * The path with any root prefix of the file system it came from.
     */
    String getAbsolutePath();

    String getName();

    String getDisplayName();

    String getParentPath();

    /**
     * The path without any credentials in it.
     */
    String getRemotePath();

    /**
     * A bookmark file of the shortcut folder.
     */
    boolean isShortcut();

    /**
     * The file system the entry belongs to.
     */
    FileSystem getFileSystem();

    AccessLevel getAccessLevel();

    AccessLevel getFileType();

    boolean isDirectory();

    boolean exists() throws FileSystemException;

    long getSize();

    long getLength();

    long length();

    long getLastModified();

    long getLastUpdated();

    long getModifiedTime();

    long lastModified();

    long getCreatedTime();

    /**
     * The modification time, under the name the logs use.
     */
    long getTime();

    boolean hasAccess(int accessMode);

    Object getExtra(String key);

    Object getProperty(String key);

    void setExtra(String key, Object value);

    default FileExtraInfo getExtraInfo() {
        return new FileExtraInfo(getPath());
    }
}
