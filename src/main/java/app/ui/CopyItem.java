package app.ui;

import com.velvatra.fs.FileEntry2;

/**
 * One source of a copy and the path it goes to.
 */
public class CopyItem {
    public FileEntry2 source;
    public String targetPath;
    public long size;
    public boolean selected = true;

    public CopyItem(FileEntry2 source, String targetPath, long size) {
        this.source = source;
        this.targetPath = targetPath;
        this.size = size;
    }
}
