package com.velvatra.android.ui.autobackup.activity;

import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder choosing screen's unconfirmed state, kept across a recreation of the screen. Null
 * until the screen saves its state.
 */
public class BackupConfig {
    private static BackupConfig current;

    public int mode;
    public FileEntry2 folder;
    public List<FileEntry2> selectedItems = new ArrayList<>();
    public List<FileEntry2> removedItems = new ArrayList<>();
    public List<FileEntry2> selectedFolders = new ArrayList<>();
    public List<FileEntry2> pendingItems = new ArrayList<>();

    public static BackupConfig getInstance() {
        return current;
    }

    public static BackupConfig getCurrent() {
        return current;
    }

    /** Starts a new saved state and has the target write into it. */
    public static BackupConfig save(BackupTarget target) {
        current = new BackupConfig();
        target.populateBackupConfig(current);
        return current;
    }
}
