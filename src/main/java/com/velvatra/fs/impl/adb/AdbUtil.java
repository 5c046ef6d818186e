package com.velvatra.fs.impl.adb;

import android.content.Context;

import com.file.explorer.es.cleaner.manager.R;

/**
 * Helpers for installing on a device reached over ADB.
 */
public class AdbUtil {

    /** The package manager's answer when the device has no room for the package. */
    public static final int INSTALL_FAILED_INSUFFICIENT_STORAGE = -4;

    /**
     * Explains an install failure code the device gave, or null for a code with no explanation.
     */
    public static String getInstallErrorMessage(Context context, int code) {
        if (code == INSTALL_FAILED_INSUFFICIENT_STORAGE) {
            return context.getString(R.string.apk_install_failed_insufficient_storage);
        }
        return null;
    }
}
