/*
 * A FileSystemException that can carry an ERROR_CODE; only the message-and-code constructor sets
 * one, and the rest leave ADB_ERROR_NONE.
 */
package com.velvatra.fs.impl.adb;

import com.velvatra.fs.FileSystemException;

public class AdbFsException extends FileSystemException {
    /**
     * Public and mutable, so callers may also set or change the code after construction.
     */
    public ERROR_CODE errorCode = ERROR_CODE.ADB_ERROR_NONE;

    public AdbFsException() {
        super();
    }

    public AdbFsException(Throwable cause) {
        super(cause);
    }

    public AdbFsException(String message, ERROR_CODE errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public AdbFsException(String message, Throwable cause) {
        super(message, cause);
    }

    public enum ERROR_CODE {
        ADB_ERROR_NONE,
        ADB_ERROR_ES_NOT_INSTALLED,
        ADB_ERROR_ES_NEED_UPDATE,
        ADB_ERROR_ES_AUTH_FAILED,
    }
    
}
