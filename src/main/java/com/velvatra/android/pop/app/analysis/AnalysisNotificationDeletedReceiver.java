/*
 * Handles a broadcast that carries a package-name extra: logs the cancellation and passes the
 * name, which is null if the extra is absent, to the shared AnalysisNotifier's finishNotification.
 */
package com.velvatra.android.pop.app.analysis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvatra.android.util.Logger;

public class AnalysisNotificationDeletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String packageName = intent.getStringExtra(AnalysisNotifier.EXTRA_PACKAGE_NAME);
        Logger.log("Notification canceled!");
        AnalysisNotifier.getInstance().finishNotification(packageName);
    }
}
