package com.velvatra.android.scanner.service;

/**
 * onIdle is called when media-store counts change without matching new rows.
 */
public interface ScanListener {

    // type: 1 - file observer, 2 - media store; pathType: 0 - unknown, 1 - directory, 2 - file
    void onFileEvent(int type, int operate, String path, int pathType);

    void onIdle();
}
