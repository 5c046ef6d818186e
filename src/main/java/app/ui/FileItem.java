/*
 * Scan item for a single file, built either from a parent path and name or from one full path; the
 * other fields stay null, and getPath and getName use whichever form was given.
 */
package app.ui;

import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.local.LocalFileEntry;

import java.io.File;

public class FileItem extends ScanItem {

    private final String parentPath, fileName;
    private final String fullPath;

    private final long modifiedTime;

    /**
     * Created on the first getFile call and reused after.
     */
    private File file;

    public FileItem(final String parentPath, final String name, final long size, final long modifiedTime) {
        super(size); 
        this.fullPath = null;
        this.parentPath = parentPath;
        this.fileName = name;
        this.modifiedTime = modifiedTime;
    }

    public FileItem(final String path, final long size, final long modifiedTime) {
        super(size);
        this.fullPath = path;
        this.parentPath = null;
        this.fileName = null;
        this.modifiedTime = modifiedTime;
    }

    public final File getFile() {
        if (this.file == null) {
            this.file = new File(this.getPath());
        }
        return this.file;
    }

    @Override
    public final String getPath() {
        if (this.fullPath != null) {
            return this.fullPath;
        } else {
            // Joins with the platform separator: parent /a and name b.jpg give /a/b.jpg.
            return this.parentPath + File.separatorChar + this.fileName;
        }
    }

    public final String getName() {
        if (this.fileName != null) {
            return this.fileName;
        } else {
            return PathUtils.getFileName(this.fullPath);
        }
    }

    public final long getModifiedTime() {
        return this.modifiedTime;
    }

    @Override
    public FileEntry2 toEntry() {
        return new LocalFileEntry(this.getFile());
    }

    @Override
    public boolean exists() {
        // Checks the disk on every call, so a file deleted after the scan reports false.
        return this.getFile().exists();
    }
}
