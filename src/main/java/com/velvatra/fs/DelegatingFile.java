/*
 * Base for entries that wrap another FileEntry2, forwarding directory status, size and update time
 * to it. Subclasses supply a root prefix that replaces the first character of the delegate's path
 * to form absolutePath, which is computed lazily on first request.
 */
package com.velvatra.fs;

import com.velvatra.fs.impl.local.LocalFileEntry;

import java.io.File;

public abstract class DelegatingFile extends BaseFile {

    private FileEntry2 delegate = null;
    
    protected abstract String getRootPrefix();
    
    public DelegatingFile(File delegate) {
        this(new LocalFileEntry(delegate));
    }    
    
    public DelegatingFile(FileEntry2 delegate) {
        super();
        
        this.path = delegate.getPath();
        this.delegate = delegate;
        this.name = this.delegate.getDisplayName();
    }

    @Override
    public void setPath(String path) {
        // getAbsolutePath only fills absolutePath while it is null, so calling it here puts the
        // prefixed form in place before the parent setter runs.
        if (absolutePath == null) {
            // force initialize the absolutePath first
            getAbsolutePath();
        }
        super.setPath(path);
    }
    
    @Override
    public String getAbsolutePath() {
        // we adjust the absolutePath on first call.
        if (absolutePath == null && 
                delegate.getPath() != null && delegate.getPath().length() > 0) {
            // Example: prefix "X/" and delegate path "/docs/a.txt" give "X/docs/a.txt"; an empty
            // or null delegate path leaves absolutePath as it is.
            absolutePath = getRootPrefix() + delegate.getPath().substring(1, delegate.getPath().length());
        }
        return super.getAbsolutePath();
    }

    @Override
    public boolean isDirectory() {
        return delegate.isDirectory();
    }

    @Override
    public long getSize() {
        return delegate.getSize();
    }

    @Override
    public long getLastUpdated() {
        return delegate.getLastUpdated();
    }

    @Override
    protected AccessLevel resolveAccessLevel() {
        if (delegate.getAccessLevel().isFile()) {
            return AccessLevel.FILE;
        }
        return AccessLevel.DIRECTORY;
    }
    
}
