/*
 * Reports portrait orientation through DeviceUtils, which counts anything that is not landscape as
 * portrait.
 */
package com.velvatra.android.pop.utils;

import android.content.Context;

/**
 * The screen's orientation.
 */
public class ScreenUtils {
    public static boolean isPortrait(Context context) {
        return DeviceUtils.isPortrait(context);
    }
}
