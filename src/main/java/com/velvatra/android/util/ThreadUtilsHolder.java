package com.velvatra.android.util;

/**
 * Runs a loader off the main thread.
 */
public class ThreadUtilsHolder {
    public static void run(Runnable task) {
        BackgroundExecutor.execute(task);
    }
}
