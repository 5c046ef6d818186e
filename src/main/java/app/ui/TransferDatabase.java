/*
 * Stores a history of file transfers in one SQLite table and reads it back in three shapes: rows
 * grouped by their times_flag, the newest successful row per path for one file type, and per-type
 * counts of successful rows newer than a given time. Every public method is synchronized on the
 * helper, opens the database through getWritableDatabase and closes it in its own finally block,
 * so no connection stays open between calls. Failures are printed and swallowed, so callers get
 * false, an empty or partial collection, or nothing happening, instead of an exception.
 */
package app.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvatra.android.pop.FexApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TransferDatabase extends SQLiteOpenHelper {

    /**
     * Version 2 means a database created at version 1 is passed to onUpgrade once, while a fresh
     * install gets the full version 2 schema from onCreate.
     */
    public TransferDatabase() {
        super(FexApplication.getAppContext(), "fileTransfer.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the auto-increment _id carries a uniqueness rule, so nothing in this schema stops
        // the same path and time from being stored twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS file_transfer_lists (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "file_path TEXT NOT NULL," +
                "file_type INTEGER NOT NULL," +
                "transfer_user_name TEXT NOT NULL," +
                "file_transfer_time LONG NOT NULL," +
                "transfer_flag INTEGER DEFAULT 0," +
                "times_flag TEXT NOT NULL,file_display_name TEXT" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the 1 to 2 step is handled; it adds the one column that onCreate already includes,
        // so both paths end with the same seven data columns.
        if (1 == oldVersion && 2 == newVersion) {
            db.execSQL("ALTER TABLE file_transfer_lists ADD COLUMN file_display_name TEXT;");
        }
    }

    /**
     * Returns true only when the row was written and the transaction marked successful; any
     * exception leaves it false.
     */
    public synchronized boolean insertRecord(HistoryRecord record) {
        SQLiteDatabase db = getWritableDatabase();
        boolean operationResult = false;
        try {
            ContentValues values = new ContentValues();
            values.put("file_path", record.filePath);
            values.put("file_type", record.fileType);
            values.put("transfer_user_name", record.userName);
            values.put("file_transfer_time", record.transferTime);
            values.put("transfer_flag", record.transferFlag);
            values.put("times_flag", record.timesFlag);
            values.put("file_display_name", record.displayName);
            db.beginTransaction();
            // REPLACE only overwrites on a unique-key conflict, and _id is never supplied here, so
            // each call adds a new row instead of updating an existing one.
            long rowId = db.replace("file_transfer_lists", null, values);
            if (rowId >= 0) {
                db.setTransactionSuccessful();
                operationResult = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Ending the transaction without setTransactionSuccessful rolls the write back,
                // which is how a negative row id or an exception undoes the insert.
                db.endTransaction();
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return operationResult;
    }

    public synchronized void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // A null where clause deletes every row in the table.
            db.delete("file_transfer_lists", null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A row is removed only when both the path and the stored transfer time match; a record saved
     * with a different time for the same path is left in place.
     */
    public synchronized void deleteRecord(String filePath, long transferTime) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete("file_transfer_lists",
                    "file_path =  ? AND file_transfer_time = ?",
                    new String[]{filePath, String.valueOf(transferTime)});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Groups keep the order in which their first row arrives, and rows arrive newest first, so the
     * group with the most recent transfer comes first. For example, rows at times 300 (flag A),
     * 200 (B) and 100 (A) give A to [300, 100], then B to [200].
     */
    public synchronized Map<String, List<HistoryRecord>> loadGroupedRecords() {
        Map<String, List<HistoryRecord>> groupedMap = new LinkedHashMap<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            // The distinct flag only drops rows that are identical in all seven selected columns;
            // two transfers that differ in any column both appear.
            cursor = db.query(true, "file_transfer_lists",
                    new String[]{"file_path", "file_type", "transfer_user_name",
                            "file_transfer_time", "transfer_flag", "times_flag", "file_display_name"},
                    null, null, null, null, "file_transfer_time DESC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex("file_path"));
                    String name = cursor.getString(cursor.getColumnIndex("transfer_user_name"));
                    String timeFlag = cursor.getString(cursor.getColumnIndex("times_flag"));
                    int type = cursor.getInt(cursor.getColumnIndex("file_type"));
                    int flag = cursor.getInt(cursor.getColumnIndex("transfer_flag"));
                    long time = cursor.getLong(cursor.getColumnIndex("file_transfer_time"));
                    String displayName = cursor.getString(cursor.getColumnIndex("file_display_name"));
                    HistoryRecord historyRecord = new HistoryRecord();
                    historyRecord.filePath = path;
                    historyRecord.userName = name;
                    historyRecord.fileType = type;
                    historyRecord.transferFlag = flag;
                    historyRecord.transferTime = time;
                    historyRecord.timesFlag = timeFlag;
                    historyRecord.displayName = displayName;
                    List<HistoryRecord> recordList = groupedMap.get(timeFlag);
                    if (recordList == null) {
                        recordList = new ArrayList<>();
                        groupedMap.put(timeFlag, recordList);
                    }
                    recordList.add(historyRecord);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            try {
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return groupedMap;
    }

    /**
     * Lists only rows with transfer_flag 1 for the given type, newest first, with one entry per
     * path. An exception partway through returns the rows read before it.
     */
    public synchronized List<HistoryRecord> loadRecordsByType(int typeValue) {
        SQLiteDatabase db = getWritableDatabase();
        List<HistoryRecord> recordList = new ArrayList<>();
        Cursor cursor = null;
        List<String> uniquePaths = new ArrayList<>();
        try {
            cursor = db.query(true, "file_transfer_lists",
                    new String[]{"file_path", "file_type", "transfer_user_name",
                            "file_transfer_time", "transfer_flag", "times_flag", "file_display_name"},
                    "file_type=? and transfer_flag=?",
                    new String[]{String.valueOf(typeValue), String.valueOf(1)},
                    null, null, "file_transfer_time DESC", null);
            // Because rows come in descending time order, the first row seen for a path is its
            // newest. For example, path x stored at 500 and at 400 yields only the 500 entry.
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex("file_path"));
                // Only the newest entry per path is kept
                if (uniquePaths.contains(path)) {
                    continue;
                }
                uniquePaths.add(path);
                String name = cursor.getString(cursor.getColumnIndex("transfer_user_name"));
                String timeFlag = cursor.getString(cursor.getColumnIndex("times_flag"));
                int type = cursor.getInt(cursor.getColumnIndex("file_type"));
                int flag = cursor.getInt(cursor.getColumnIndex("transfer_flag"));
                long time = cursor.getLong(cursor.getColumnIndex("file_transfer_time"));
                String displayName = cursor.getString(cursor.getColumnIndex("file_display_name"));
                HistoryRecord historyRecord = new HistoryRecord();
                historyRecord.filePath = path;
                historyRecord.userName = name;
                historyRecord.fileType = type;
                historyRecord.transferFlag = flag;
                historyRecord.transferTime = time;
                historyRecord.timesFlag = timeFlag;
                historyRecord.displayName = displayName;
                recordList.add(historyRecord);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            try {
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        uniquePaths.clear();
        return recordList;
    }

    /**
     * For each type in the map, counts the rows with that type, transfer_flag 1 and a transfer
     * time strictly after the mapped time. For example, {1: 1000} with type 1 rows at 900, 1100
     * and 1200 gives {1: 2}. If an exception occurs, only the types handled before it appear in
     * the result.
     */
    public synchronized Map<Integer, Integer> countNewRecords(Map<Integer, Long> lastTimeMap) {
        SQLiteDatabase db = getWritableDatabase();
        Map<Integer, Integer> countMap = new HashMap<>();
        Cursor cursor = null;
        try {
            for (Map.Entry<Integer, Long> entry : lastTimeMap.entrySet()) {
                int typeValue = entry.getKey();
                long lastTime = entry.getValue();
                String[] projection = {"count(*)"};
                String selection = "file_type=" + typeValue
                        + " AND transfer_flag=1 AND file_transfer_time>" + lastTime;
                // One cursor is reused across loop iterations, so the previous one is closed
                // before the next query replaces it.
                if (cursor != null) {
                    cursor.close();
                }
                // A count(*) query returns a single row, so distinct has no effect on the number
                // it reports.
                cursor = db.query(true, "file_transfer_lists", projection,
                        selection, null, null, null, null, null);
                if (cursor == null) {
                    countMap.put(typeValue, 0);
                    continue;
                }
                // getCount is the number of result rows, normally 1; the real count is read from
                // the first column below, and the row count stays only as a fallback if
                // moveToFirst fails.
                int recordCount = cursor.getCount();
                if (recordCount == 0) {
                    countMap.put(typeValue, 0);
                    continue;
                }
                int newCount = recordCount;
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    newCount = count;
                }
                countMap.put(typeValue, newCount);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            try {
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return countMap;
    }
}
