package com.velvatra.android.util;

import android.content.Context;
import android.os.PowerManager;

import com.velvatra.android.pop.FexApplication;

/**
 * One partial wake lock shared by the running file tasks: held while any task that asks for it
 * runs (acquire and release are counted).
 */
public class WakeLocks {
    private static PowerManager.WakeLock wakeLock;

    public static synchronized void acquire() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) FexApplication.getInstance().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fileexplorer:task");
            wakeLock.setReferenceCounted(true);
        }
        wakeLock.acquire();
    }

    public static synchronized void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
