package app.ui;

import java.io.File;

/**
 * An APK package file on storage.
 */
public class ApkFile extends com.velvatra.fs.impl.local.LocalFileEntry {

    public ApkFile(File file) {
        super(file);
    }
}
