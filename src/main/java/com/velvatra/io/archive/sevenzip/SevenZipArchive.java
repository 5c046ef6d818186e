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
            throw new IOException(pluginMissing());
        }
    }

    @Override
    protected InputStream openEntry(ArchiveEntryFile entry) throws IOException {
        throw new IOException(pluginMissing());
    }

    /** The app's message for a plugin it could not get: this one can't go on. */
    private static String pluginMissing() {
        return com.velvatra.android.pop.FexApplication.getInstance()
                .getString(com.file.explorer.es.cleaner.manager.R.string.download_plugin_failure_message_cannot_continue);
    }

    public void cancel() {
        stop();
    }
}
