package app.ui;

/**
 * One file of the transfer history.
 */
public class HistoryRecord {
    public String filePath;
    public int fileType;
    public long transferTime;
    public String userName;
    public int transferFlag;
    /** The group the record is listed under (the day of the transfer). */
    public String timesFlag;
    public String displayName;
}
