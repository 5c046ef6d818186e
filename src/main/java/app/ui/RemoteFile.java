package app.ui;

import java.io.File;

/**
 * Entry of a file that a media scan found, as it is on disk.
 */
public class RemoteFile extends com.velvatra.fs.impl.local.LocalFileEntry {

    public RemoteFile(String path) {
        this(new File(path));
    }

    public RemoteFile(File file) {
        super(file);
    }
}
