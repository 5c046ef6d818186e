/*
 * Shows a message dialog with one OK button; showError looks up the text from a string resource
 * and passes it to showMessage.
 */
package com.velvatra.android.pop.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A message in a dialog with one OK button.
 */
public class DialogUtils {

    public static void showMessage(Activity activity, String message) {
        // A null or finishing activity gets no dialog at all.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showError(Activity activity, int messageRes) {
        if (activity != null) {
            showMessage(activity, activity.getString(messageRes));
        }
    }
}
