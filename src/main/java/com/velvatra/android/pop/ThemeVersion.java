package com.velvatra.android.pop;

/**
 * The oldest theme package version this app can apply.
 */
public class ThemeVersion {

    public static int getMinVersionCode() {
        return 1;
    }
}
