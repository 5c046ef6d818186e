/*
 * Reports progress for a scan that runs elsewhere. doWork sets the total count to -1, shows a
 * running message, starts CacheService's scan and returns true at once. Progress then arrives
 * through handleResult: code 1 adds a Long to doneCount and code 2 adds a Long to doneBytes. Both
 * codes take the current path as a String second argument.
 */
package app.ui;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;

public class ScanStatusTask extends Task {
    @Override
    public void handleResult(int i, Object... args) {
        switch (i) {
            case 1:
                progress.doneCount += ((Long) args[0]).longValue();
                progress.currentPath = (String) args[1];
                notifyProgress(progress);
                return;
            case 2:
                progress.doneBytes += ((Long) args[0]).longValue();
                progress.currentPath = (String) args[1];
                notifyProgress(progress);
                return;
            default:
                super.handleResult(i, args);
                return;
        }
    }

    @Override
    public boolean isSilent() {
        return false;
    }

    @Override
    public boolean doWork() {
        progress.totalCount = -1L;
        progress.currentPath = FexApplication.getInstance().getString(R.string.lan_scan_running);
        notifyProgress(progress);
        CacheService.getInstance().startScan();
        return true;
    }
}
