/*
 * Single-instance SQLite helper holding one table keyed by archive path, with the extraction
 * folder, a status flag and a time in milliseconds. queryArchive reads one row into an
 * ArchiveDao.ArchiveEntry, and execSql runs any SQL text on the writable database.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvatra.android.pop.FexApplication;

/**
 * Remembers where each archive was extracted (table archive_lists).
 */
public class ArchiveDatabase extends SQLiteOpenHelper {

    private static ArchiveDatabase instance;

    private ArchiveDatabase(Context context) {
        super(context, "archive.db", null, 1);
    }

    public static synchronized ArchiveDatabase getInstance() {
        if (instance == null) {
            instance = new ArchiveDatabase(FexApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // strftime('%s','now') gives seconds since the epoch, and multiplying by 1000 gives the
        // milliseconds read into timeMillis, so 1700000000 becomes 1700000000000.
        db.execSQL("create table archive_lists (archive_path text primary key, unzip_path text,"
                + " zip_status integer, time integer default (strftime('%s','now') * 1000))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArchiveDao.ArchiveEntry queryArchive(String archivePath) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "select archive_path, unzip_path, zip_status, time from archive_lists where archive_path = ?",
                new String[] {archivePath});
        try {
            // archive_path is the primary key, so there is at most one row. No row gives null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            ArchiveDao.ArchiveEntry entry = new ArchiveDao.ArchiveEntry();
            entry.archivePath = cursor.getString(0);
            entry.unzipPath = cursor.getString(1);
            // Only a stored 1 counts as zipped.
            entry.zipped = cursor.getInt(2) == 1;
            entry.timeMillis = cursor.getLong(3);
            return entry;
        } finally {
            // The cursor is also closed on the null return.
            cursor.close();
        }
    }

    public void execSql(String sql) {
        getWritableDatabase().execSQL(sql);
    }
}
