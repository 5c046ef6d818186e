package app.ui;

import android.net.Uri;

import com.velvatra.fs.FileEntry2;

/**
 * One file of a viewer's list.
 */
public interface FileItem3 {

    String getPath();

    /**
     * The entry of the file, or null when only its path is known.
     */
    FileEntry2 getFile();

    Uri getUri();

    String getMimeType();

    boolean isLocal();
}
