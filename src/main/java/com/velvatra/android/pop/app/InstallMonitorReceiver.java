package com.velvatra.android.pop.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvatra.android.pop.app.analysis.AnalysisNotifier;

/**
 * Told of apps installed and removed. An install goes to AppInstallHandler (free space after an
 * install) and queues the app's analysis notification; a removal, not part of an update, offers
 * to clean the app's remnant folders.
 */
public class InstallMonitorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            AppInstallHandler.onAppInstalled(context, packageName);
            AnalysisNotifier.getInstance().showNotification(context, packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            UninstallMonitorActivity.start(context, packageName, packageName);
        }
    }
}
