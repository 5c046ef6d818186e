package app.ui;

import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.fs.FileEntry2;

import java.util.List;
import java.util.Map;

/**
 * Process-wide access point to the transfer history; each instance owns one database helper.
 */
public class TransferManager {

    private static TransferManager instance;
    private TransferDatabase database;
    private TransferListener listener;

    private TransferManager() {
        database = new TransferDatabase();
    }

    /**
     * Created on first call; after release the next call builds a new instance with a fresh
     * database.
     */
    public static TransferManager getInstance() {
        if (instance == null) {
            synchronized (TransferManager.class) {
                if (instance == null) {
                    instance = new TransferManager();
                }
            }
        }
        return instance;
    }

    public void setListener(TransferListener transferListener) {
        listener = transferListener;
    }

    public Map<String, List<HistoryRecord>> getRecords() {
        return database.loadGroupedRecords();
    }

    public void addRecord(String filePath, int fileType, long transferTime,
                          String userName, int transferFlag, String timeFlag,
                          String displayName) {
        HistoryRecord record = new HistoryRecord();
        record.filePath = filePath;
        record.fileType = fileType;
        record.transferTime = transferTime;
        record.userName = userName;
        record.transferFlag = transferFlag;
        record.timesFlag = timeFlag;
        record.displayName = displayName;
        // The insert result is dropped and the listener is not told; callers call notifyChanged
        // themselves.
        database.insertRecord(record);
    }

    public void notifyChanged() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public void clearAllRecords() {
        database.clearAll();
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    // Removes the stored history entries of the given files
    public void addRecords(List<FileEntry2> items) {
        for (FileEntry2 entry : items) {
            // Every item must be a LocalFileEntry or the cast throws, and lastModified2 must equal
            // the stored transfer time for a row to match.
            database.deleteRecord(entry.getPath(), ((LocalFileEntry) entry).lastModified2);
        }
    }

    public int classifyFileType(String filePath) {
        // Checks run in this order and the first match wins; 5 means none matched.
        if (MimeTypeUtils.isTypeOneFile(filePath)) {
            return 1;
        }
        if (MimeTypeUtils.isTypeTwoFile(filePath)) {
            return 2;
        }
        if (MimeTypeUtils.isTypeThreeFile(filePath)) {
            return 3;
        }
        if (MimeTypeUtils.isTypeFourFile(filePath)) {
            return 4;
        }
        return 5;
    }

    public void release() {
        // A reference obtained before this call has no database afterwards, and its data methods
        // throw; call getInstance again.
        listener = null;
        database = null;
        instance = null;
    }

    public List<HistoryRecord> getRecordsByType(int typeValue) {
        return database.loadRecordsByType(typeValue);
    }

    public Map<Integer, Integer> countNewRecords(Map<Integer, Long> lastTimeMap) {
        return database.countNewRecords(lastTimeMap);
    }

    public interface TransferListener {
        void onDataChanged();
    }
}
