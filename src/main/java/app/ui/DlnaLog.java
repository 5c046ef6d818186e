/*
 * Sends DLNA debug and error messages to the Android log under one shared tag.
 */
package app.ui;

import android.util.Log;

public class DlnaLog {
    private static final String TAG = "DLNA";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
