/*
 * Stand-in for the runtime-permission library's checker (com.permission.runtime), which no
 * package registry serves. It asks Android whether the permissions are held.
 */
package com.permission.runtime;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class PermissionChecker {

    /** The storage permissions the app cannot work without. */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean hasPermissions(Context context) {
        return hasPermissions(context, STORAGE_PERMISSIONS);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return isGranted(context);
        }
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            return Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context);
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app may draw over other apps. */
    public static boolean isGranted(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }
}
