/*
 * An entry backed by an AdbPaths.FileInfo record: size, last-updated time, name, owner and mode
 * come straight from it, and directory status comes from AdbPaths.isDirectory. Access is fixed at
 * DIRECTORY, readable and executable but not writable, and modified and created times are always
 * 0.
 */
package com.velvatra.fs.impl.adb;

import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.BaseFile;
import com.velvatra.fs.FileSystemException;

public class AdbFile extends BaseFile {

    private AdbPaths.FileInfo info;

    public AdbFile(AdbPaths.FileInfo info) {
        super(AdbPaths.pathOf(info));
        this.info = info;
        // The path from AdbPaths.pathOf passed to super is then replaced by the raw info.path.
        setPath(info.path);
    }

    @Override
    protected AccessLevel resolveAccessLevel() {
        return AccessLevel.DIRECTORY;
    }

    @Override
    protected boolean isReadable() {
        return true;
    }

    @Override
    protected boolean isWritable() {
        return false;
    }

    @Override
    protected boolean isExecutable() {
        return true;
    }

    @Override
    public boolean isDirectory() {
        try {
            // The entry's mode bits, as the device listed them. Failures are wrapped in
            // FileSystemException and rethrown unchecked.
            return AdbPaths.isDirectory(info);
        } catch (Exception ex) {
            // sneakyThrow never returns; its RuntimeException return type only lets this line be
            // written as a throw.
            throw sneakyThrow(new FileSystemException(ex));
        }
    }

    @Override
    public long getSize() {
        return info.size;
    }

    @Override
    public long getLastUpdated() {
        return info.lastModified;
    }

    @Override
    public AccessLevel getAccessLevel() {
        return AccessLevel.DIRECTORY;
    }

    @Override
    public long getModifiedTime() {
        return 0;
    }

    @Override
    public long getCreatedTime() {
        return 0;
    }
    
    public String getName() {
        return this.info.name;
    }
    
    public String getOwner() {
        return this.info.owner;
    }
    
    public int getMode() {
        return this.info.mode;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and not checked at run time, so the FileSystemException leaves
        // isDirectory even though it declares no checked exception.
        throw (T) thrown;
    }
    
}
