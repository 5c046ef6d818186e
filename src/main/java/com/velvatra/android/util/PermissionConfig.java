package com.velvatra.android.util;

import com.velvatra.android.pop.AppSettings2;

/**
 * How the launcher asks for permissions: a forced request asks again even after the user turned
 * the requests off. Off unless the configuration (AppSettings2 "permission_force_request") sets it.
 */
public class PermissionConfig {
    static final String KEY_FORCE_REQUEST = "permission_force_request";

    public static boolean isForceRequest() {
        return AppSettings2.getInstance().getBoolean(KEY_FORCE_REQUEST, false);
    }
}
