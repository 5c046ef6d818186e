/*
 * Runs one full directory scan at a time on a new thread. compareAndSet claims the running flag,
 * so a call made while a scan is running returns at once. The thread clears the flag straight away
 * if DeviceStateChecker says to skip. Otherwise it prepares ScanEventSink, signals scan start to
 * LogCallbacks and the sink, and scans the configured paths. The onFinished callback clears the
 * flag and signals the finish.
 */
package com.velvatra.android.scanner.service;

import app.ui.DirectoryScanTask;
import app.ui.FileFilters;
import app.ui.LogCallbacks;
import app.ui.ScanEventSink;

import com.velvatra.android.util.DeviceStateChecker;

import java.util.concurrent.atomic.AtomicBoolean;

public class MediaScanStarter {

    private static AtomicBoolean running = new AtomicBoolean(false);

    public static void startScan() {

        if (!running.compareAndSet(false, true)) {
            return;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                if (DeviceStateChecker.shouldSkipScan()) {
                    running.set(false);
                    return;
                }

                ScanEventSink.getInstance().prepare();

                LogCallbacks.getInstance().onScanStart();

                ScanEventSink.getInstance().onScanStart();
                new DirectoryScanTask(new DirectoryScanTask.Callback() {

                    @Override
                    public void onFinished() {
                        // Besides the skip branch, this is the only place the flag is cleared, so
                        // a scan that never finishes blocks every later call.
                        running.set(false);
                        LogCallbacks.getInstance().onScanFinish();
                        ScanEventSink.getInstance().onScanFinish();
                    }

                    @Override
                    public void onStarted() {
                    }
                }).scan(FileFilters.getScanPaths());
            }
        });
        thread.start();

    }
}
