/*
 * DatabaseProvider backed by an SQLiteOpenHelper that forwards the helper's lifecycle hooks to a
 * DatabaseCallback as a DatabaseConnection wrapper. A one-slot array shared by the helper and its
 * corruption handler holds the current wrapper: it is filled lazily by the first hook or open and
 * cleared on close. When opening triggers an upgrade or downgrade, the helper closes and reopens
 * so the callback's onOpen sees a fresh connection.
 */
package app.ui;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SqliteDatabaseProvider implements DatabaseProvider {

    private final OpenHelper helper;

    SqliteDatabaseProvider(Context applicationContext, String databaseName, DatabaseCallback dbCallback) {
        helper = createHelper(applicationContext, databaseName, dbCallback);
    }

    private OpenHelper createHelper(Context applicationContext, String databaseName, DatabaseCallback dbCallback) {
        // The corruption handler is built inside the super constructor call, before the helper's
        // fields exist, so it reaches the connection through this array captured from the caller.
        final DatabaseConnection[] connections = new DatabaseConnection[1];
        return new OpenHelper(applicationContext, databaseName, connections, dbCallback);
    }

    @Override
    public void setWriteAheadLogging(boolean writeAheadLoggingEnabled) {
        helper.setWriteAheadLoggingEnabled(writeAheadLoggingEnabled);
    }

    @Override
    public DatabaseHandle getDatabase() {
        return helper.openDatabase();
    }

    static class OpenHelper extends SQLiteOpenHelper {

        final DatabaseCallback callback;
        final DatabaseConnection[] connections;
        private boolean upgrading;

        OpenHelper(Context context, String name, final DatabaseConnection[] connections, final DatabaseCallback callback) {
            super(context, name, null, callback.version, new DatabaseErrorHandler() {
                @Override
                public void onCorruption(SQLiteDatabase dbObj) {
                    // Corruption reported before any wrapper exists is not forwarded to the
                    // callback.
                    DatabaseConnection connection = connections[0];
                    if (connection != null) {
                        callback.onCorruption(connection);
                    }
                }
            });
            this.callback = callback;
            this.connections = connections;
        }

        synchronized DatabaseHandle openDatabase() {
            // Reset on each open so that only hooks fired by this getWritableDatabase call can
            // request a reopen; the second pass finds the stored version current and returns the
            // wrapper.
            upgrading = false;
            SQLiteDatabase database = super.getWritableDatabase();
            // After an upgrade or downgrade the helper is reopened
            if (upgrading) {
                close();
                return openDatabase();
            }
            return wrapConnection(database);
        }

        DatabaseConnection wrapConnection(SQLiteDatabase database) {
            if (connections[0] == null) {
                // One wrapper serves every hook of the same open, so onConfigure, onCreate and
                // onUpgrade see the same object.
                connections[0] = new DatabaseConnection(database);
            }
            return connections[0];
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            callback.onCreate(wrapConnection(db));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            upgrading = true;
            callback.onUpgrade(wrapConnection(db), oldVersion, newVersion);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            callback.onConfigure(wrapConnection(db));
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            upgrading = true;
            callback.onDowngrade(wrapConnection(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // Skipping it here means the callback gets onOpen once per openDatabase call, from the
            // later open.
            if (!upgrading) {
                callback.onOpen(wrapConnection(db));
            }
        }

        @Override
        public synchronized void close() {
            super.close();
            // Clearing the slot makes the next open build a new wrapper around the new
            // SQLiteDatabase.
            connections[0] = null;
        }
    }
}
