package com.velvatra.io.archive.sevenzip;

import com.velvatra.io.model.ArchiveEntryFile;

import java.io.IOException;
import java.io.InputStream;

import app.ui.Archive;

/**
 * A 7z archive, read through the 7-Zip plugin; without the plugin it cannot be opened.
 */
public class SevenZipArchive extends Archive {

    public SevenZipArchive(String filePath, String encoding) {
        super(filePath, encoding);
    }

    @Override
    public void open() throws IOException {
        if (!SevenZipUtils.isAvailable(null, SevenZipUtils.ENCODING)) {
            throw new IOException("7z archives need the 7-Zip plugin");
        }
    }

    @Override
    protected InputStream openEntry(ArchiveEntryFile entry) throws IOException {
        throw new IOException("7z archives need the 7-Zip plugin");
    }

    public void cancel() {
        stop();
    }
}
