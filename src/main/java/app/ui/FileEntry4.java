/*
 * Wraps one file-system entry for a viewer's list, deriving path, URI and mime type from the entry
 * on each call rather than caching them.
 */
package app.ui;

import android.net.Uri;

import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;

import java.io.File;

/**
 * A file of a folder listed for a viewer; the list and file system it came from are not kept.
 */
public class FileEntry4 implements FileItem3 {
    private final FileEntry2 file;
    private int typeIcon;

    public FileEntry4(FileItemSource source, FileSystem fileSystem, FileEntry2 file) {
        this.file = file;
    }

    public void setTypeIcon(int typeIcon) {
        this.typeIcon = typeIcon;
    }

    public int getTypeIcon() {
        return typeIcon;
    }

    @Override
    public String getPath() {
        return file.getPath();
    }

    @Override
    public FileEntry2 getFile() {
        return file;
    }

    @Override
    public Uri getUri() {
        // Local paths become file URIs built from the path; any other path is parsed as a URI
        // string as it stands.
        return isLocal() ? Uri.fromFile(new File(getPath())) : Uri.parse(getPath());
    }

    @Override
    public String getMimeType() {
        // The mime type comes from the entry's name alone, not from its contents.
        return MimeTypeUtils.getMimeType(file.getName());
    }

    @Override
    public boolean isLocal() {
        return PathUtils.isLocalPath(getPath());
    }
}
