/*
 * Builds a mail intent whose subject and body carry the app's name, version and device details,
 * then starts it from any context, reporting whether a mail app took it.
 */
package com.velvatra.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.AppInfo;

/**
 * Feedback by e-mail: the user's mail app opens with the app's version and the device filled in.
 */
public class FeedbackUtils {

    static Intent createFeedbackIntent(Context context) {
        // SENDTO with a bare "mailto:" offers only apps that handle mail and leaves the recipient
        // empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + AppInfo.getVersionName());
        // The two leading line breaks leave room to type above the separator, e.g. "MANUFACTURER
        // MODEL, Android RELEASE, versionName (versionCode)".
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n---\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android "
                + Build.VERSION.RELEASE + ", " + AppInfo.getVersionName() + " (" + AppInfo.getVersionCode() + ")");
        return intent;
    }

    /** Opens the mail app; false when there is none. */
    public static boolean sendFeedback(Context context) {
        Intent intent = createFeedbackIntent(context);
        // Starting an activity from a non-activity context without NEW_TASK makes Android throw.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean openFeedback(Context context) {
        return sendFeedback(context);
    }
}
