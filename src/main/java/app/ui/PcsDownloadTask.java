package app.ui;

import com.velvatra.fs.FileSystem;

import org.json.JSONObject;

/**
 * A download from the user's cloud disk (task type 23), restored from its record. The cloud service needs a
 * signed-in account, which this build has no service for, so running it fails.
 */
public class PcsDownloadTask extends Task {
    public PcsDownloadTask(FileSystem fileSystem, JSONObject json) {
        super(json);
    }

    @Override
    public boolean doWork() {
        setResult(9, null);
        return false;
    }
}
