package com.velvatra.fs.impl.local;

/**
 * A local file operation that the system refused.
 */
public class NativeException extends Exception {

    public NativeException(String message) {
        super(message);
    }
}
