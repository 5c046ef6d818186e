package com.velvatra.android.pop.app.analysis;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the per-app analysis of an installed or removed app on the versions that still start
 * background services (AnalysisTrigger does the work).
 */
public class AnalysisInstallAppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            AnalysisTrigger.getInstance().startAnalysis(this,
                    intent.getStringExtra(AnalysisNotifier.EXTRA_PACKAGE_NAME),
                    intent.getBooleanExtra(AnalysisNotifier.EXTRA_IS_UNINSTALL_APP, false));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
