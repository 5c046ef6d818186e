package app.ui;

import com.velvatra.fs.BaseFile;

/**
 * An entry known by its path alone.
 */
public class SimpleFileEntry extends BaseFile {

    public SimpleFileEntry() {
    }

    public SimpleFileEntry(String path) {
        super(path);
    }
}
