/*
 * Handles a broadcast by first returning early, after reporting an event, when DeviceStateChecker
 * reports a block, then running BackgroundTasks.runPending on a new thread. Unless memory is low
 * and the application is not ready, it ends by asking SdcardNotifier to refresh when that notifier
 * is enabled.
 */
package com.velvatra.android.pop.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.BackgroundTasks;
import com.velvatra.android.util.DeviceStateChecker;

import app.ui.SdcardNotifier;

import java.util.Random;

public class StartServiceReceiver extends BroadcastReceiver {

    private static final Random random = new Random();
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (DeviceStateChecker.isBlocked()) {
            DeviceStateChecker.reportEvent(context.getApplicationContext(), "f_rece_r");
            return;
        }
        
        // The pending tasks run off the main thread so onReceive does not wait for them, and they
        // start even when the low-memory check below returns early.
        new Thread(new Runnable() {
            public void run() {
                BackgroundTasks.runPending();
            }
        }).start();
        
        if (AppConfig.lowMemory && !FexApplication.getInstance().isReady()) {
            return;
        }
        "com.velvatra.action.PERFNOTIFY".equalsIgnoreCase(intent.getAction());
        stopMonitoring(context, intent);
    }
    
    private void stopMonitoring(Context context, Intent intent) {
        if (!SdcardNotifier.getInstance().isEnabled()) {
            return;
        }
        
        SdcardNotifier.getInstance().refresh();
    }
}
