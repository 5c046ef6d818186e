/*
 * Launches another installed app through its package's launcher intent and reports the outcome as
 * a boolean instead of throwing.
 */
package com.velvatra.android.pop.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

/**
 * Starting other apps.
 */
public class IntentUtils {
    /** Starts the app's launcher activity; false when it has none. */
    public static boolean openApp(Activity activity, ApplicationInfo info) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(info.packageName);
        // A package without a launcher activity gives no intent.
        if (intent == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
