package app.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The content keys of files seen by earlier duplicate searches, kept in the file index database
 * so that a file whose path and size have not changed is not read again. Rows are stored under the
 * search type they were found by (-1: by folder).
 */
public class FileIndex {

    private final int cacheSize;
    private int type = -1;
    private FileIndexDatabase db;

    /**
     * cacheSize caps the rows one load returns; 0 loads them all.
     */
    public FileIndex(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void open() {
        db = FileIndexDatabase.getInstance();
        db.open();
    }

    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    public HashedFile[] loadFolder(String dirPath) {
        String prefix = dirPath.endsWith("/") ? dirPath : dirPath + "/";
        return load("type = ? AND path LIKE ? ESCAPE '\\'",
                new String[] {String.valueOf(type), FileIndexDatabase.escapeLike(prefix) + "%"});
    }

    public HashedFile[] loadByIndex(int index) {
        type = index;
        return load("type = ?", new String[] {String.valueOf(index)});
    }

    private HashedFile[] load(String where, String[] args) {
        List<HashedFile> files = new ArrayList<>();
        Cursor c = db.getDatabase().query("samefile",
                new String[] {"_id", "path", "size", "lastmodified", "key"}, where, args, null, null, null,
                cacheSize > 0 ? String.valueOf(cacheSize) : null);
        try {
            while (c.moveToNext()) {
                files.add(new HashedFile(c.getLong(0), c.getString(1), c.getLong(2), c.getLong(3), c.getString(4)));
            }
        } finally {
            c.close();
        }
        return files.toArray(new HashedFile[0]);
    }

    public void insert(List<HashedFile> files) {
        SQLiteDatabase sdb = db.getDatabase();
        sdb.beginTransaction();
        try {
            for (HashedFile f : files) {
                ContentValues v = new ContentValues();
                v.put("path", f.getPath());
                v.put("size", f.getSize());
                v.put("lastmodified", f.getModifiedTime());
                v.put("key", f.getKey());
                v.put("type", type);
                f.setCacheId(sdb.insert("samefile", null, v));
            }
            sdb.setTransactionSuccessful();
        } finally {
            sdb.endTransaction();
        }
    }

    public void delete(List<Long> cacheIds) {
        SQLiteDatabase sdb = db.getDatabase();
        for (Long id : cacheIds) {
            sdb.delete("samefile", "_id = ?", new String[] {String.valueOf(id)});
        }
    }
}
