/*
 * A base file entry that derives its name, parent, extension and share-relative path from a path
 * string, caching the name and extension on first read. The kind is resolved lazily: getFileType
 * falls back from type to accessLevel to a trailing slash on the path, and getAccessLevel falls
 * back to getFileType. Permission checks read a Unix-style letter string, where a missing letter
 * counts as granted, and hasAccess combines them by bit flags. Extras live in a per-entry map that
 * the property and extra accessors share.
 */
package com.velvatra.fs;

import com.velvatra.android.util.PathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Common state of the file entries. The kind of an entry is kept under three names: type (set
 * from a listing), fileType (computed once) and accessLevel; getFileType and getAccessLevel read
 * whichever is set.
 */
public abstract class BaseFile implements FileEntry2 {

    /**
     * These are bit flags that can be combined. For example, ACCESS_READ | ACCESS_LIST = 5 asks
     * for both.
     */
    public static final int ACCESS_READ = 1;
    public static final int ACCESS_WRITE = 2;
    public static final int ACCESS_LIST = 4;

    protected String path;
    protected String absolutePath;
    protected String name;
    protected String displayName;
    protected String extension;
    protected long size = 0;
    protected long lastModified = 0;
    protected long offset = -1;
    protected boolean socketFlagged = false;
    protected AccessLevel accessLevel;
    protected AccessLevel type;
    protected AccessLevel fileType = AccessLevel.UNSET;
    protected String permissions;
    /** Parent path, set with the path. */
    protected String parent;
    /** Path inside the share of a network path, or the path itself. */
    protected String relativePath;
    /** Full address of the entry. */
    protected String url;

    private final Map<String, Object> properties = new HashMap<String, Object>();

    public BaseFile() {
    }

    public BaseFile(String path) {
        setPath(path);
    }

    public BaseFile(String path, AccessLevel accessLevel) {
        this(path);
        this.accessLevel = accessLevel;
    }

    public BaseFile(String path, String name, AccessLevel accessLevel) {
        this(path, accessLevel);
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
        // A null path leaves url, parent and relativePath as they were.
        if (path == null) {
            return;
        }
        this.url = path;
        this.parent = parentOf(path);
        int scheme = path.indexOf("://");
        if (scheme > 0) {
            // scheme://host/share/rest gives "rest"
            int host = path.indexOf('/', scheme + 3);
            int share = host < 0 ? -1 : path.indexOf('/', host + 1);
            relativePath = share < 0 ? "" : path.substring(share + 1);
        } else {
            relativePath = path;
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getAbsolutePath() {
        // Falls back to the path when no absolute path has been assigned.
        return absolutePath != null ? absolutePath : path;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The name is computed once and kept. A later setPath does not clear it.
        if (name == null && path != null) {
            name = nameOf(path);
        }
        return name;
    }

    @Override
    public String getDisplayName() {
        return displayName != null ? displayName : getName();
    }

    public String getExtension() {
        if (extension == null) {
            String n = getName();
            // The extension is taken after the last dot: "a.tar.gz" gives "gz", "README" gives "",
            // and ".hidden" gives "hidden". It is cached like the name.
            int dot = n == null ? -1 : n.lastIndexOf('.');
            extension = dot < 0 ? "" : n.substring(dot + 1);
        }
        return extension;
    }

    @Override
    public String getParentPath() {
        return parentOf(getPath());
    }

    @Override
    public String getRemotePath() {
        return PathUtils.getRemotePath(getPath());
    }

    /**
     * Entries of other file systems override this.
     */
    @Override
    public FileSystem getFileSystem() {
        return FileSystem.getInstance();
    }

    @Override
    public boolean isShortcut() {
        return PathUtils.isShortcutPath(getPath());
    }

    /**
     * The share or volume this entry lies on: for scheme://host/share/... the share, else "/".
     */
    public BaseFile getRoot() {
        String p = getPath();
        int scheme = p == null ? -1 : p.indexOf("://");
        String rootPath = "/";
        if (scheme > 0) {
            int host = p.indexOf('/', scheme + 3);
            int share = host < 0 ? -1 : p.indexOf('/', host + 1);
            rootPath = host < 0 ? p : (share < 0 ? p : p.substring(0, share + 1));
        }
        return new PathFile(rootPath, true);
    }

    /**
     * True for the path of a network share itself: scheme://host/share or scheme://host/share/.
     */
    public boolean isShare() {
        String p = getPath();
        int scheme = p == null ? -1 : p.indexOf("://");
        if (scheme <= 0) {
            return false;
        }
        String rest = p.substring(scheme + 3);
        // Only one trailing slash is dropped. The check then needs exactly one slash that is
        // neither first nor last: "host/share" is true, "host" is false, "host/share/a" is false,
        // and "host/" is false.
        if (rest.endsWith("/")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        int slash = rest.indexOf('/');
        return slash > 0 && rest.indexOf('/', slash + 1) < 0 && slash < rest.length() - 1;
    }

    public void setAccessLevel(AccessLevel accessLevel) {
        this.accessLevel = accessLevel;
    }

    @Override
    public AccessLevel getAccessLevel() {
        if (accessLevel == null) {
            // The resolved level is cached, so later kind changes need setAccessLevel.
            accessLevel = resolveAccessLevel();
        }
        return accessLevel;
    }

    protected AccessLevel resolveAccessLevel() {
        return getFileType();
    }

    public void setFileType(AccessLevel fileType) {
        this.fileType = fileType;
        // Setting both fields keeps computeFileType in agreement with the cached value.
        this.type = fileType;
    }

    @Override
    public AccessLevel getFileType() {
        // A result of UNSET, which happens with a null path, is not cached, so it is computed
        // again on the next call.
        if (fileType == null || fileType == AccessLevel.UNSET) {
            fileType = computeFileType();
        }
        return fileType;
    }

    /**
     * This reads the accessLevel field, not getAccessLevel, so it does not loop back through
     * resolveAccessLevel.
     */
    protected AccessLevel computeFileType() {
        if (type != null) {
            return type;
        }
        if (accessLevel != null) {
            return accessLevel;
        }
        return AccessLevel.fromPath(path);
    }

    @Override
    public boolean isDirectory() {
        // ROOT counts as a directory here, through AccessLevel.
        return getFileType().isDirectory();
    }

    @Override
    public boolean exists() throws FileSystemException {
        // The check uses java.io.File on the path string as given.
        return path != null && new File(path).exists();
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public long getLength() {
        return getSize();
    }

    @Override
    public long length() {
        return getLength();
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    @Override
    public long getLastUpdated() {
        return getLastModified();
    }

    @Override
    public long getModifiedTime() {
        return getLastUpdated();
    }

    @Override
    public long lastModified() {
        return getModifiedTime();
    }

    /** The modified time, as the lists show it. */
    public long getDate() {
        return getModifiedTime();
    }

    @Override
    public long getTime() {
        return getModifiedTime();
    }

    /**
     * Creation time is not kept apart from the modification time.
     */
    @Override
    public long getCreatedTime() {
        return getModifiedTime();
    }

    /**
     * Unix permission letters without the type, as "rwxr-x---".
     */
    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getPermissions() {
        return permissions;
    }

    protected boolean canRead() {
        // A null or short string grants the right. For example, "r-x" reads true and writes false.
        return permissions == null || permissions.length() < 1 || permissions.charAt(0) == 'r';
    }

    protected boolean canWrite() {
        return permissions == null || permissions.length() < 2 || permissions.charAt(1) == 'w';
    }

    protected boolean isReadable() {
        return canRead();
    }

    protected boolean isWritable() {
        return canWrite();
    }

    protected boolean isExecutable() {
        return permissions == null || permissions.length() < 3 || permissions.charAt(2) == 'x';
    }

    protected boolean isListable() {
        // An entry is listable only if it is a directory and readable.
        return isDirectory() && isDirectoryListable();
    }

    protected boolean isDirectoryListable() {
        return isReadable();
    }

    /**
     * False for virtual entries that stand for no file on a disk.
     */
    protected boolean isRealFile() {
        return true;
    }

    protected boolean isEditable() {
        return isRealFile() && isWritable();
    }

    @Override
    public boolean hasAccess(int accessMode) {
        // Each requested bit must be satisfied, and bits not requested are ignored. A mode of 0
        // returns true, and a mode of 5 needs the entry to be readable and listable.
        return ((accessMode & ACCESS_READ) == 0 || isReadable())
                && ((accessMode & ACCESS_WRITE) == 0 || isWritable())
                && ((accessMode & ACCESS_LIST) == 0 || isListable());
    }

    public long getUsedSpace() {
        File file = new File(getAbsolutePath());
        // Total minus free space of the partition holding the path. java.io.File returns 0 for
        // both when the path names no partition, so the result is then 0.
        return file.getTotalSpace() - file.getFreeSpace();
    }

    public long getFreeSpace() {
        return new File(getAbsolutePath()).getFreeSpace();
    }

    @Override
    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    @Override
    public Object getExtra(String key) {
        return getProperty(key);
    }

    @Override
    public void setExtra(String key, Object value) {
        setProperty(key, value);
    }

    public void putExtra(String key, Object value) {
        setProperty(key, value);
    }

    @Override
    public String toString() {
        return getAbsolutePath();
    }

    static String nameOf(String path) {
        // "/a/b/" gives "b" and "name" gives "name". "/" keeps its slash and gives "".
        String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        int slash = p.lastIndexOf('/');
        return slash < 0 ? p : p.substring(slash + 1);
    }

    static String parentOf(String path) {
        if (path == null) {
            return null;
        }
        // "/a/b/" gives "/a", "/a" gives "/", "/" gives "/", and "a" gives null.
        String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        int slash = p.lastIndexOf('/');
        if (slash < 0) {
            return null;
        }
        return slash == 0 ? "/" : p.substring(0, slash);
    }

    /** The kind the listing that found the entry gives it, kept as the "type" extra. */
    public void setType(int type) {
        // Only the "type" extra is set, not the type field, so getFileType is not affected.
        setExtra("type", type);
    }

    /** The icon kind (a MIME type id) to show for the entry, kept as the "iconType" extra. */
    public void setIconType(int iconType) {
        setExtra("iconType", iconType);
    }
}
