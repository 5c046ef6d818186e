/*
 * Keeps one shared object that fronts the transfer history database and holds an in-memory queue
 * of uploads per account. History calls are passed straight to TransferDatabase, and after changes
 * an optional TransferListener is told to refresh. Uploads are collected as source path to target
 * folder under each account. Every read or change of that queue and of the registered
 * UploadListener list happens under one lock, and callers always receive copies.
 */
package app.ui;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.app.service.UploadListener;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.NetworkUtil;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    private static volatile TransferManager instance;
    private TransferDatabase database;
    private TransferListener listener;
    private final List<UploadListener> uploadListeners = new ArrayList<UploadListener>();
    /**
     * This map also serves as the lock for uploadListeners, so both collections are always changed
     * together under one monitor.
     */
    private final Map<String, Map<String, String>> pendingUploads = new HashMap<String, Map<String, String>>();

    private TransferManager() {
        database = new TransferDatabase();
    }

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
        // The insert result is ignored, and the settings flag is set even when the row was not
        // stored.
        database.insertRecord(record);
        AppSettings2.getInstance().setTransferUsed();
    }

    /** The group a transfer's records are listed under: its day, then "_" and the peer. */
    public static String groupFlag(long time, String peer) {
        // The day comes from the device's default time zone, so a single timestamp can fall on a
        // different day on devices set to different zones; Locale.US keeps the digits ASCII.
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(time)) + "_" + peer;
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
            // Every item must be a LocalFileEntry or the cast throws, and transferTime must equal
            // the stored transfer time for a row to match.
            database.deleteRecord(entry.getPath(), ((LocalFileEntry) entry).transferTime);
        }
    }

    public int classifyFileType(String filePath) {
        // The checks run in this order and the first match wins, so a path that passes several
        // checks gets the lowest number; 5 is returned when none match.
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

    /**
     * Clearing instance makes the next getInstance build a new manager with a new database helper.
     */
    public void release() {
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

    /** Told whenever uploads are queued. */
    public void register(UploadListener uploadListener) {
        // The pendingUploads monitor is used here so registration cannot interleave with the list
        // copy taken in upload.
        synchronized (pendingUploads) {
            uploadListeners.add(uploadListener);
        }
    }

    /** The uploads waiting for the account: source path to target folder; null when none. */
    public Map<String, String> getPending(String account) {
        synchronized (pendingUploads) {
            Map<String, String> pending = pendingUploads.get(account);
            // The caller gets a copy, so changing it does not alter the queue.
            return pending == null ? null : new HashMap<String, String>(pending);
        }
    }

    /** Uploading needs a signed-in cloud account and something to upload. */
    public boolean canUpload(ArrayList<TransferItem> items) {
        return items != null && !items.isEmpty() && NetworkUtil.getCurrentAccount() != null;
    }

    /**
     * Queues the files for the account; the listener and the registered listeners hear the
     * account's waiting uploads when notify is set.
     */
    public void upload(String account, UploadListener uploadListener, ArrayList<TransferItem> items, boolean notify) {
        Map<String, String> pending;
        List<UploadListener> listeners;
        synchronized (pendingUploads) {
            pending = pendingUploads.get(account);
            if (pending == null) {
                pending = new HashMap<String, String>();
                pendingUploads.put(account, pending);
            }
            for (TransferItem item : items) {
                // A path that is already queued keeps only its newest target folder.
                pending.put(item.path, item.target);
            }
            // Both snapshots are taken before the lock is released, so listeners run outside it
            // and each receives its own copy of the account's whole queue, not just the items
            // added now.
            pending = new HashMap<String, String>(pending);
            listeners = new ArrayList<UploadListener>(uploadListeners);
        }
        if (notify) {
            // The extra listener is added only to this call's local copy; it is not registered for
            // later uploads, and it is not called twice if it is already registered.
            if (uploadListener != null && !listeners.contains(uploadListener)) {
                listeners.add(uploadListener);
            }
            for (UploadListener l : listeners) {
                l.update(account, pending);
            }
        }
    }

    public interface TransferListener {
        void onDataChanged();
    }
}
