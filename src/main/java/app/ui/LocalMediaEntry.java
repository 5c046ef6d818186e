package app.ui;

import com.velvatra.fs.DelegatingFile;
import com.velvatra.fs.FileEntry2;

/**
 * A local media file (picture, audio, video) as the media lists hold it: the local entry, under
 * its own path, for the thumbnail loader to draw its picture.
 */
public class LocalMediaEntry extends DelegatingFile {

    public LocalMediaEntry(FileEntry2 delegate) {
        super(delegate);
    }

    @Override
    protected String getRootPrefix() {
        return "";
    }
}
