package com.velvatra.android.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Work held back until the app is started again by a broadcast (StartServiceReceiver), which
 * runs what is pending on its own thread.
 */
public class BackgroundTasks {
    private static final List<Runnable> pending = new ArrayList<>();

    public static void add(Runnable task) {
        synchronized (pending) {
            pending.add(task);
        }
    }

    /** Runs and forgets every pending task, in the order they were added. */
    public static void runPending() {
        List<Runnable> tasks;
        synchronized (pending) {
            tasks = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
