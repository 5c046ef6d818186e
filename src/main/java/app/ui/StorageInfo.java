package app.ui;

/**
 * Used and total space of one storage volume, as the resident toolbar shows it.
 */
public class StorageInfo {
    public String name;
    public String path;
    public boolean primary;
    public long usedBytes;
    public long totalBytes;
    public String usedText;
    public String totalText;
    public int usedMb;
    public int totalMb;
    public int percent;
    public String percentText;
}
