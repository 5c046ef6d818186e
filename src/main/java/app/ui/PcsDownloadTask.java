package app.ui;

import com.velvatra.fs.FileSystem;

import org.json.JSONObject;

/**
 * A download from the user's cloud disk (task type 23), restored from its record. The cloud service needs a
 * signed-in account, which this build has no service for, so running it fails.
 */
public class PcsDownloadTask extends Task {
    /** The cloud file downloaded. */
    public com.velvatra.fs.impl.pcs.PcsFile remoteFile;
    /** Set when the user stops the download from its dialog. */
    public volatile boolean stopped;

    public PcsDownloadTask(FileSystem fileSystem, JSONObject json) {
        super(json);
    }

    public PcsDownloadTask(FileSystem fileSystem, String token, String path) {
        this(fileSystem, token, new com.velvatra.fs.impl.pcs.PcsFile(path));
    }

    /** title, when given, names the downloaded file. */
    public PcsDownloadTask(FileSystem fileSystem, String token, String path, String title) {
        this(fileSystem, token, path);
        if (title != null && !title.isEmpty()) {
            putExtra("title", title);
        }
    }

    public PcsDownloadTask(FileSystem fileSystem, String token, com.velvatra.fs.impl.pcs.PcsFile file) {
        remoteFile = file;
    }

    @Override
    public boolean doWork() {
        setResult(9, null);
        return false;
    }
}
