package com.velvatra.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.statistics.StatisticsManager;

/**
 * Whether the device can take background work now: none while battery saver is on, and no full
 * media scan on a low battery that is not charging.
 */
public class DeviceStateChecker {
    static final int LOW_BATTERY_PERCENT = 15;

    /** Battery saver is on: work started by broadcasts waits. */
    public static boolean isBlocked() {
        PowerManager pm = (PowerManager) FexApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    public static boolean shouldSkipScan() {
        if (isBlocked()) {
            return true;
        }
        Intent battery = FexApplication.getInstance().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        boolean charging = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        return !charging && level >= 0 && scale > 0 && level * 100 / scale < LOW_BATTERY_PERCENT;
    }

    public static void reportEvent(Context context, String event) {
        StatisticsManager.getInstance().onEvent(event);
    }
}
