package com.daldato.library.dnet;

/**
 * The request ended with a status that no retry changes.
 */
public class HttpStatusException extends Exception {
    private final int statusCode;
    private final String msg;

    public HttpStatusException(int statusCode, String msg) {
        super(statusCode + " " + msg);
        this.statusCode = statusCode;
        this.msg = msg;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMsg() {
        return msg;
    }
}
