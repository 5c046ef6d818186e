package com.velvatra.fs;

/**
 * Full attributes of one path: links, counts, permissions and access. A folder's counts are of
 * its direct children.
 */
public class FileAttributes2 extends FileAttributes {
    public boolean isSymlink;
    public long createTime;
    /** Children count reported by a listing. */
    public int count;
    /** Permission letters, as "rwxr-x---". */
    public String permissions;
    public int folderCount;
    public int fileCount;
    public boolean canRead = true;
    public boolean canWrite;
    public boolean isHidden;
    /** "File" for files; folders carry their server type in type. */
    public String typeName;
    public int type;

    public FileAttributes2(String path) {
        super(path);
    }

    public void setType(int type) {
        this.type = type;
    }
}
