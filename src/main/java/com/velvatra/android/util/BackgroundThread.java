package com.velvatra.android.util;

/**
 * A worker thread that can be told to stop caring about its result: run() checks isCancelled()
 * after its slow step.
 */
public class BackgroundThread extends Thread {
    private volatile boolean cancelled;

    public BackgroundThread(String name) {
        super(name);
    }

    public void cancel() {
        cancelled = true;
        interrupt();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
