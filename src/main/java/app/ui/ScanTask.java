package app.ui;

import com.velvatra.android.pop.app.filetransfer.SendManager;

/**
 * Starts the sender's search for peers as a task, so the search screen hears when it has been started
 * (status 4) or could not be (status 5). Found peers keep arriving through the SendManager's listener.
 */
public class ScanTask extends Task {

    private final SendManager sendManager;

    public ScanTask(SendManager sendManager) {
        this.sendManager = sendManager;
    }

    @Override
    public boolean doWork() {
        sendManager.startSearch();
        handleResult(0, (Object) null);
        return true;
    }
}
