package com.velvatra.android.ui.autobackup.activity;

/**
 * A part of the folder choosing screen that keeps its unconfirmed state in a BackupConfig when the
 * screen is recreated.
 */
public interface BackupTarget {

    default void saveState(BackupConfig config) {
    }

    default void populateBackupConfig(BackupConfig config) {
        saveState(config);
    }
}
