package com.velvatra.android.util;

import android.os.Handler;

/**
 * The main thread's handler.
 */
public class HandlerUtils {
    public static Handler getHandler() {
        return StringUtils.getHandler();
    }
}
