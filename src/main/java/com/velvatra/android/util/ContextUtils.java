package com.velvatra.android.util;

import android.content.Context;

/**
 * Whether a context can still show windows.
 */
public class ContextUtils {
    public static boolean isContextValid(Context context) {
        return StringUtils.isValidContext(context);
    }
}
