package app.ui;

import android.database.sqlite.SQLiteDatabase;

/**
 * An open database handed out by a DatabaseProvider.
 */
public interface DatabaseHandle {

    SQLiteDatabase getSQLiteDatabase();
}
