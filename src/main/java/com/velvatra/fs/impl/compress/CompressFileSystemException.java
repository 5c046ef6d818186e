package com.velvatra.fs.impl.compress;

import com.velvatra.fs.FileSystemException;

/**
 * A failure reading a file inside an archive.
 */
public class CompressFileSystemException extends FileSystemException {
    public CompressFileSystemException(String message) {
        super(message);
    }
}
