package app.ui;

import com.velvatra.fs.PathFile;

/**
 * A file of a cloud drive or FTP server as the server lists it, with the server's modification
 * time (ms; 0 or -1 when it gives none).
 */
public class CloudFileInfo extends PathFile {
    public long modifiedTime;

    public CloudFileInfo(String path, long size, long modifiedTime) {
        super(path, false);
        this.size = size;
        this.modifiedTime = modifiedTime;
        this.lastModified = modifiedTime;
    }
}
