/*
 * Queues network work as Runnable tasks on a background HandlerThread, through a process-wide
 * singleton created on first use. The asynchronous entry points wrap their arguments in a
 * LogEntry, post a DownloadTask and return at once, and results arrive through the
 * DownloadListener. postBlocking posts a PostTask instead and parks the caller on a latch until
 * the task reports completion or sixty seconds pass. Every task goes through post, so tasks run
 * one after another on the normal_thread looper, in the order they were posted.
 */
package com.daldato.library.dnet;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DownloadDispatcher {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * dispatcher to other threads.
     */
    private static volatile DownloadDispatcher instance;
    private final Handler priorityHandler;
    private final Handler normalHandler;

    public static DownloadDispatcher getInstance() {
        if (instance == null) {
            synchronized (DownloadDispatcher.class) {
                if (instance == null) {
                    instance = new DownloadDispatcher();
                }
            }
        }
        return instance;
    }

    private DownloadDispatcher() {
        priorityHandler = createHandler("priority_thread", 7);
        normalHandler = createHandler("normal_thread", 8);
    }

    /**
     * The thread is started before its looper is asked for, because getLooper waits until the
     * started thread has prepared one. Priorities 7 and 8 are java.lang.Thread priorities above
     * the normal 5.
     */
    private Handler createHandler(String name, int priority) {
        HandlerThread handlerThread = new HandlerThread(name);
        handlerThread.setPriority(priority);
        handlerThread.start();
        return new Handler(looperOf(handlerThread));
    }

    /**
     * The priority argument of the public methods is only stored on the LogEntry; posting itself
     * always goes to normalHandler.
     */
    private synchronized void post(NetworkTaskImpl download) {
        normalHandler.post(download);
    }

    private Looper looperOf(HandlerThread handlerThread) {
        return handlerThread.getLooper();
    }


    //========================================================================
    // 异步方式
    // 开放api
    //========================================================================

    public void enqueueDownload(Context context, int priority, String downloadPath, String remarks,
                                String filePath, long fileSize, DownloadListener listener) {
        LogEntry request = new LogEntry(downloadPath, filePath);
        request.size = fileSize;
        request.priority = priority;
        request.remarks = remarks;
        post(new DownloadTask(context, request, listener));
    }

    public void enqueueSimpleDownload(Context context, int priority, String downloadPath,
                                      DownloadListener listener) {
        LogEntry request = new LogEntry(downloadPath);
        request.priority = priority;
        post(new DownloadTask(context, request, listener));
    }


    //========================================================================
    // 同步方式
    //========================================================================

    public int postBlocking(Context context, int priority, String url, byte[] body,
                            Map<String, String> headers, String remarks) {
        LogEntry request = new LogEntry(url);
        request.headers = headers;
        request.priority = priority;
        request.remarks = remarks;
        request.isDownload = false;

        // The caller must not be running on normal_thread, because the task it waits for would
        // queue behind it and the wait would end only at the timeout.
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous listener hand back the status, and countDown in
        // onComplete orders that write before await returns.
        final int[] result = new int[1];

        DownloadListener listener = new DownloadListener() {

            @Override
            public void onStart(Context context, LogEntry request, long startSize) {
            }

            @Override
            public void onProgress(Context context, LogEntry request, long readedSize) {
            }

            @Override
            public void onComplete(Context context, LogEntry request, byte[] body) {
                result[0] = request.statusCode;
                latch.countDown();
            }

        };

        post(new PostTask(context, body, request, listener));
        try {
            // The boolean result of await is ignored, so on timeout result[0] keeps its initial 0
            // and 0 is returned.
            latch.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return 195;
        }
        return result[0];
    }

}
