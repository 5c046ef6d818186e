package com.velvatra.android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One shared pool for background work, and the main thread's handler for what touches views.
 */
public class BackgroundExecutor {
    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(4, r -> {
        Thread t = new Thread(r, "background-executor");
        t.setDaemon(true);
        return t;
    });
    private static Handler mainHandler;

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void runInBackground(Runnable task) {
        POOL.execute(task);
    }

    /** Runs the task on the background pool after the delay. */
    public static void postDelayed(Runnable task, long delayMillis) {
        POOL.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Posts the task to the main thread. */
    public static void post(Runnable task) {
        mainHandler().post(task);
    }

    public static void runOnUiThread(Runnable task) {
        runOnMainThread(task);
    }

    /** Runs the task now when on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler().post(task);
        }
    }
}
