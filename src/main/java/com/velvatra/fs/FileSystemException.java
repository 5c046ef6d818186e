package com.velvatra.fs;

/**
 * A file operation that failed in a file system backend.
 */
public class FileSystemException extends Exception {

    public FileSystemException() {
        super();
    }

    public FileSystemException(String message) {
        super(message);
    }

    public FileSystemException(Throwable cause) {
        super(cause);
    }

    public FileSystemException(String message, Throwable cause) {
        super(message, cause);
    }
}
