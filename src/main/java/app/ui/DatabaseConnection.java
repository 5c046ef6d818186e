package app.ui;

import android.database.sqlite.SQLiteDatabase;

/**
 * The one wrapper of an open SQLiteDatabase that a provider's callbacks all see.
 */
public class DatabaseConnection implements DatabaseHandle {

    private final SQLiteDatabase database;

    public DatabaseConnection(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public SQLiteDatabase getSQLiteDatabase() {
        return database;
    }
}
