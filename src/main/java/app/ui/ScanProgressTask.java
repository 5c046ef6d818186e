/*
 * Starts a media scan with an unknown total byte count and a waiting message, then turns scan
 * messages into progress. Type 1 adds to the item count, and type 2 adds to the byte count. Both
 * set the current name, and any other type goes to Task.
 */
package app.ui;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;

public class ScanProgressTask extends Task {

    @Override
    public void handleResult(int msgType, Object... info) {
        switch (msgType) {
            case 1:
                // info[0] must be a Long and info[1] a String, or the casts throw.
                progress.doneItems += (Long) info[0];
                progress.currentName = (String) info[1];
                notifyProgress(progress);
                break;
            case 2:
                progress.doneBytes += (Long) info[0];
                progress.currentName = (String) info[1];
                notifyProgress(progress);
                break;
            default:
                super.handleResult(msgType, info);
                break;
        }
    }

    @Override
    public boolean doWork() {
        progress.totalBytes = -1L;
        progress.currentName = FexApplication.getInstance().getString(R.string.wait_toast_bt_scan);
        notifyProgress(progress);
        // doWork reports success right after this call returns.
        MediaScanHelper.startScan(FexApplication.getInstance());
        return true;
    }

    @Override
    public boolean isSilent() {
        return false;
    }

}
