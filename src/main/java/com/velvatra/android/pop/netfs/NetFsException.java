package com.velvatra.android.pop.netfs;

/**
 * A failure talking to a network or cloud file system.
 */
public class NetFsException extends Exception {
    public NetFsException(String message, Throwable cause) {
        super(message, cause);
    }
}
