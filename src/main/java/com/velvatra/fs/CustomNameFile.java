/*
 * A file-only entry whose shown name can be overridden: getDisplayName returns customName when one
 * is set, otherwise the last segment of absolutePath, and isDirectory always answers false.
 */
package com.velvatra.fs;

import com.velvatra.android.util.PathUtils;

public class CustomNameFile extends BaseFile {
    
    /**
     * Null means no override; setCustomName(null) reverts the display name to the path-derived
     * one.
     */
    protected String customName = null;
    
    public CustomNameFile(String path) {
        super(path, AccessLevel.FILE);
    }

    public CustomNameFile(String path, String name, AccessLevel access, String customName) {
        super(path, name, access);
        this.customName = customName;
    }

    public CustomNameFile(String path, AccessLevel accessLevel, String customName) {
        super(path, accessLevel);
        this.customName = customName;
    }

    public CustomNameFile(String path, AccessLevel accessLevel) {
        super(path, accessLevel);
    }

    @Override
    protected AccessLevel resolveAccessLevel() {
        return AccessLevel.FILE;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public String getDisplayName() {
        if (this.customName != null) {
            return customName;
        }
        return PathUtils.getFileName(absolutePath);
    }
    
    public void setCustomName(String customName) {
        this.customName = customName;
    }
    
    /**
     * Writes the inherited lastModified field directly, with no check on the value.
     */
    public void setLastModified(long time) {
        this.lastModified = time;
    }
}
