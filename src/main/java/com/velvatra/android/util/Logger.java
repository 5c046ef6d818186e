/*
 * Forwards messages to android.util.Log at debug, verbose, info, warn or error level, with several
 * names per level. One-argument forms use the fixed tag. Every form wraps the message in
 * String.valueOf, so a null message is logged as "null" rather than passed to Log as null.
 */
package com.velvatra.android.util;

import android.util.Log;

/**
 * The app's log front: every message goes to logcat under the tag given, or "ES" when none is.
 * Also the older log front of the scanner and transfer code.
 */
public class Logger {
    /**
     * The tag for the forms that take none.
     */
    private static final String TAG = "ES";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Verbose, the lowest level; often filtered out of logcat.
     */
    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * log() writes at info level, not debug.
     */
    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Same as warn(tag, msg).
     */
    public static void logWarning(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Log appends the throwable's stack trace after the message.
     */
    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
