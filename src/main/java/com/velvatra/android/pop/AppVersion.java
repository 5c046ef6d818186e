package com.velvatra.android.pop;

import com.velvatra.android.pop.view.AppInfo;

/**
 * The version code installed theme packages are compared with.
 */
public class AppVersion {

    public static int getCode() {
        return AppInfo.getVersionCode();
    }
}
