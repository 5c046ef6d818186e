package com.velvatra.android.util;

import android.os.Build;

/**
 * How the launcher asks for permissions.
 */
public class PermissionConfig {
    /**
     * The app can't browse files without storage access, so from Android 6 on (runtime
     * permissions) the launcher asks until it is granted rather than letting the user skip.
     */
    public static boolean isForceRequest() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
