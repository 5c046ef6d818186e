package app.ui;

import com.velvatra.fs.FileEntry2;

public class MediaEntry extends FileItem {
    public MediaEntry(String str, String str2, long j, long j2) {
        super(str, str2, j, j2);
    }

    public MediaEntry(String str, long j, long j2) {
        super(str, j, j2);
    }

    /**
     * Each call wraps the current path in a new RemoteFile.
     */
    @Override
    public FileEntry2 toEntry() {
        return new RemoteFile(getPath());
    }
}
