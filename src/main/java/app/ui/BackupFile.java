package app.ui;

/**
 * A file already backed up: a row of BackupDatabase's file_backup_table.
 */
public class BackupFile {
    public int id;
    public String fullPath;
    public String hash;
    public long upTime;
    public String dest;
}
