/*
 * Supplies one file entry together with a label and a validity flag.
 */
package app.ui;

import com.velvatra.fs.FileEntry2;

public interface FileSource {
    FileEntry2 getFile();

    boolean isValid();

    String getLabel();
}
