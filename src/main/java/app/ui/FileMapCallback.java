/*
 * Receives collected file entries keyed by long, with the scan's start time in seconds.
 */
package app.ui;

import com.velvatra.fs.FileEntry2;

import java.util.HashMap;

public interface FileMapCallback {
    public void onFilesCollected(HashMap<Long, FileEntry2> map, long scanStartTimeInSeconds);
}
