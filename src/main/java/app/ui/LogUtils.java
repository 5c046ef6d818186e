/*
 * Thin wrappers over android.util.Log that write debug and warning messages under the one tag
 * "dnet".
 */
package app.ui;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "dnet";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message, Throwable t) {
        Log.d(TAG, message, t);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
