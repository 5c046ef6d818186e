package com.velvatra.android.pop.app.log;

import com.velvatra.fs.impl.local.LocalFileEntry;

/**
 * A file of the recent-files log: a local file with the title it is listed under and whether it
 * is ticked in the log.
 */
public class LogFileEntry extends LocalFileEntry {

    public boolean checked;

    public LogFileEntry(String path, long size, String name, String title, long time) {
        super(path, name, size, time, -1);
        this.displayName = title;
    }
}
