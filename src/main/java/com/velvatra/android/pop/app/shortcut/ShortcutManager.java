package com.velvatra.android.pop.app.shortcut;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.velvatra.android.pop.FexApplication;

/**
 * Tells which home screen shortcuts the launcher can take.
 */
public class ShortcutManager {

    public static final int DISK_ANALYSIS = ShortcutHelper.DISK_ANALYSIS;

    private static final ShortcutManager instance = new ShortcutManager();

    public static ShortcutManager getInstance() {
        return instance;
    }

    /** A launcher on the device takes shortcut requests (any kind the app makes). */
    public boolean isSupported(int type) {
        PackageManager packageManager = FexApplication.getInstance().getPackageManager();
        return !packageManager.queryBroadcastReceivers(new Intent(ShortcutHelper.ACTION_INSTALL_SHORTCUT), 0).isEmpty();
    }
}
