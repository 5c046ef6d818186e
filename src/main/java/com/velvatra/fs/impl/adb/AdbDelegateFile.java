/*
 * Wraps another entry and forwards directory status, size, times and access checks to it. The
 * constructor seeds the path from AdbPaths.pathOf, then replaces it with the delegate's display
 * name, and a delegate at FILE level gets ROOT on this wrapper, while resolveAccessLevel reports
 * the delegate's own level.
 */
package com.velvatra.fs.impl.adb;

import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.BaseFile;
import com.velvatra.fs.FileEntry2;

public class AdbDelegateFile extends BaseFile {
    private FileEntry2 delegate = null;
    
    public AdbDelegateFile(FileEntry2 delegate) {
        super(AdbPaths.pathOf(delegate));
        this.delegate = delegate;
        setPath(this.delegate.getDisplayName());
        // Compared with equals, so only exactly FILE is remapped; other levels are not set here.
        if (this.delegate.getAccessLevel().equals(AccessLevel.FILE)) {
            this.setAccessLevel(AccessLevel.ROOT);
        }
    }

    @Override
    protected AccessLevel resolveAccessLevel() {
        return delegate.getAccessLevel();
    }

    @Override
    public boolean isDirectory() {
        return this.delegate.isDirectory();
    }

    @Override
    public long getSize() {
        return this.delegate.getSize();
    }

    @Override
    public long getLastUpdated() {
        return this.delegate.getLastUpdated();
    }
    
    @Override
    public AccessLevel getAccessLevel() {
        return super.getAccessLevel();
    }
    
    @Override
    public boolean hasAccess(int accessMode) {
        return this.delegate.hasAccess(accessMode);
    }

    @Override
    public long getModifiedTime() {
        return delegate.getModifiedTime();
    }

    @Override
    public long getCreatedTime() {
        return delegate.getCreatedTime();
    }
    
}
