/*
 * Holds one indexed path with its name, modification and access times and three flags, and turns
 * it into SQLite row values. toContentValues gives every column except id and path for a full
 * write, toUpdateValues gives only the modification time, and each subclass binds its own insert
 * statement.
 */
package app.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;

/**
 * A row of the file index: a path with its name and times.
 */
public abstract class BaseEntity {
    /**
     * Stays -1 unless the four-argument constructor sets it, so -1 marks an entity that was not
     * read back from the table.
     */
    private long id = -1;
    private String path;
    private String name;
    private long lastModified;
    private long accessTime;
    private boolean nomedia;
    private boolean logPath;
    private int groupType;

    public BaseEntity(long id, String path, String name, long lastModified) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.lastModified = lastModified;
    }

    public BaseEntity(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getAccessTime() {
        return accessTime;
    }

    public boolean isNomedia() {
        return nomedia;
    }

    public boolean isLogPath() {
        return logPath;
    }

    public int getGroupType() {
        return groupType;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("lastmodified", lastModified);
        values.put("timeaccess", accessTime);
        // The booleans are stored as integers, 1 for true and 0 for false.
        values.put("isNomedia", nomedia ? 1 : 0);
        values.put("isLogPath", logPath ? 1 : 0);
        values.put("groupType", groupType);
        return values;
    }

    /**
     * Only lastmodified is written, so an update leaves the name, access time, flags and group
     * type as they are in the row.
     */
    public ContentValues toUpdateValues() {
        ContentValues values = new ContentValues();
        values.put("lastmodified", lastModified);
        return values;
    }

    /**
     * Binds this row to the table's insert statement.
     */
    public abstract void bindInsert(SQLiteStatement statement);
}
