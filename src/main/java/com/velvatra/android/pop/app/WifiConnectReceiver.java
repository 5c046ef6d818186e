/*
 * Listens for Wi-Fi state-change broadcasts and, once the network reports connected, posts work
 * through BackgroundExecutor with a 200 ms delay. That work checks the four auto-backup types in
 * the order 4, 1, 3, 2 and reschedules each enabled one whose manager state and last status match
 * fixed values.
 */
package com.velvatra.android.pop.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.util.BackgroundExecutor;

import app.ui.AutoBackupManager;
import app.ui.TaskResult;

public class WifiConnectReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
            return;
        }
        NetworkInfo info = intent.getParcelableExtra("networkInfo");
        if (NetworkInfo.State.CONNECTED.equals(info.getState())) {
            onWifiConnected();
        }
    }

    private void onWifiConnected() {
        scheduleRestore();
    }

    private void scheduleRestore() {
        WifiConnectReceiver self = this;
        // The restore runs 200 ms after the broadcast instead of inside onReceive.
        BackgroundExecutor.postDelayed(() -> {
            self.resumeDisabledTasks();
        }, 200L);
    }

    private void resumeDisabledTasks() {
        AppSettings2 cfg = AppSettings2.getInstance();
        // Settings are read once per run, and the checks run in this order, so type 4 is
        // rescheduled before types 1, 3 and 2.
        if (cfg.isAutoBackup4Enabled()) {
            resumeTask(4);
        }
        if (cfg.isAutoBackup1Enabled()) {
            resumeTask(1);
        }
        if (cfg.isAutoBackup3Enabled()) {
            resumeTask(3);
        }
        if (cfg.isAutoBackup2Enabled()) {
            resumeTask(2);
        }
    }

    private void resumeTask(int taskType) {
        int state = AutoBackupManager.getInstance().getState(taskType);
        // Only state 14 with a non-null status of 9 is rescheduled; every other combination leaves
        // the task untouched.
        if (state == 14) {
            TaskResult result = AutoBackupManager.getInstance().getTaskStatus(taskType);
            if (result != null && result.status == 9) {
                AutoBackupManager.getInstance().schedule(taskType, true);
            }
        }
    }
}
