package com.velvatra.android.pop.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvatra.android.pop.app.analysis.AnalysisNotifier;
import com.velvatra.android.pop.app.unlock.UnlockManager;

/**
 * Told of apps installed and removed. An install goes to AppInstallHandler (free space after an
 * install), queues the app's analysis notification and opens the lock the app is the partner
 * of; a removal, not part of an update, offers to clean the app's remnant folders.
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
            UnlockManager.getInstance().refreshLock(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            UninstallMonitorActivity.start(context, packageName, packageName);
        }
    }
}
