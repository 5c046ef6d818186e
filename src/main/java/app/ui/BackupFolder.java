package app.ui;

/**
 * A folder chosen for auto backup: a row of BackupDatabase's folder_table.
 */
public class BackupFolder {
    public String path;
    /** 1 image, 2 video, 3 audio, 4 folder, as in AutoBackupManager. */
    public int type;
}
