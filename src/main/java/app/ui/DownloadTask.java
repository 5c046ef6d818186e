package app.ui;

import com.velvatra.fs.FileSystem;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a folder (task type 6). A new download joins the task list; its record ("source",
 * "target", "title") lets TaskManager restore it after a restart.
 */
public class DownloadTask extends Task {
    private final FileSystem fileSystem;

    public DownloadTask(FileSystem fileSystem, String url, String outputDir) {
        super();
        this.fileSystem = fileSystem;
        taskType = 6;
        putExtra("task_id", getTaskId());
        putExtra("task_type", 6);
        putExtra("source", url);
        putExtra("target", new File(outputDir, com.velvatra.android.util.PathUtils.getFileName(url)).getPath());
        putExtra("title", com.velvatra.android.util.PathUtils.getFileName(url));
        TaskManager.getInstance().addTask(this);
    }

    /** Whether the file opens once downloaded, and whether it was fetched only to be opened. */
    public boolean autoOpen;
    public boolean temporary;

    /** recoverable: the download is kept in the task list to resume; mimeType: the file's type. */
    public DownloadTask(FileSystem fileSystem, String url, String outputDir, boolean recoverable, String mimeType) {
        this(fileSystem, url, outputDir);
        putExtra("recoverable", recoverable);
        putExtra("mime_type", mimeType);
    }

    public DownloadTask(FileSystem fileSystem, JSONObject json) {
        super(json);
        this.fileSystem = fileSystem;
    }

    /** Where the file is saved: the output folder and the title, which the user may have renamed. */
    public String getTargetPath() {
        String target = getJson().optString("target");
        if (target.isEmpty()) {
            return target;
        }
        return new File(new File(target).getParentFile(), getJson().optString("title")).getPath();
    }

    @Override
    public boolean doWork() {
        String path = getTargetPath();
        putExtra("target", path);
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(getJson().optString("source")).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                setResult(code, null);
                return false;
            }
            ProgressListener.BackupEventListener progress = new ProgressListener.BackupEventListener();
            progress.totalCount = 1;
            progress.totalBytes = connection.getContentLengthLong();
            progress.currentName = getJson().optString("title");
            progress.title = progress.currentName;
            progress.currentPath = path;
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (waitIfPaused()) {
                    return false;
                }
                out.write(buffer, 0, n);
                progress.doneBytes += n;
                notifyProgress(progress);
            }
            progress.doneCount = 1;
            notifyProgress(progress);
            // the finished row in the task list shows it
            putExtra("size", progress.doneBytes);
            return true;
        } catch (IOException e) {
            setResult(9, new TaskResult.ErrorInfo(e.toString(), e));
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
