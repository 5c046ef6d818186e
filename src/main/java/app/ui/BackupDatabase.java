/*
 * Stores backup source folders per type, and one record per backed-up file, in a SQLite database
 * reached through one process-wide helper. Each public operation runs as a DbTask inside
 * runInTransaction. That method opens the database through a reference count, commits only when
 * the task returns true, and releases the database afterwards; the database is closed when the
 * count drops back to zero. Folder rows are unique per type and path, and file rows are located by
 * full path through update-then-insert.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.ArrayList;

public class BackupDatabase extends SQLiteOpenHelper {
	private static volatile BackupDatabase instance;
	/**
	 * Open handle shared by all operations; it is null whenever openCount is zero or opening
	 * failed.
	 */
	private SQLiteDatabase database;
	/**
	 * Number of users that have acquired the database and not yet released it; changed only under
	 * this object's lock.
	 */
	private int openCount = 0;

    private static final String TABLE_FOLDERS = "folder_table";
    private static final String TABLE_BACKUP_FILES = "file_backup_table";

    public static final String COL_PRIMARY_FILE_BACKUP_ID = "id";

    public static final String COL_BACKUP_FOLDER_PATH = "folder_path";
	public static final String COL_BACKUP_FILE_FULL_PATH = "full_path";
	public static final String COL_BACKUP_FILE_HASH = "hash";
	public static final String COL_BACKUP_FILE_SAVE_DEST = "dest";
	public static final String COL_BACKUP_FOLDER_TYPE = "folder_type";
	public static final String COL_BACKUP_FOLDER_BACKUP_TIME = "up_time";

    public static final String COL_PRIMARY_FOLDER_BACKUP_ID = "folder_id";

    /**
     * Body of one transaction: returning true commits, while false or an exception rolls back.
     */
    private interface DbTask {
		boolean execute();
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// The UNIQUE pair makes INSERT OR REPLACE in insertFolders replace a duplicate type and
		// path instead of adding a second row.
		database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FOLDERS + " ("
				+ COL_PRIMARY_FOLDER_BACKUP_ID + " INTEGER PRIMARY KEY,"
				+ COL_BACKUP_FOLDER_TYPE + " INTEGER,"
                + COL_BACKUP_FOLDER_PATH + " TEXT not null, UNIQUE("
                + COL_BACKUP_FOLDER_TYPE + "," + COL_BACKUP_FOLDER_PATH + "))");
		database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BACKUP_FILES
				+ " (" + COL_PRIMARY_FILE_BACKUP_ID + " INTEGER PRIMARY KEY,"
				+ COL_BACKUP_FILE_FULL_PATH + " TEXT not null,"
				+ COL_BACKUP_FOLDER_BACKUP_TIME + " INTEGER,"
				+ COL_BACKUP_FILE_HASH + " TEXT,"
				+ COL_BACKUP_FILE_SAVE_DEST + " TEXT not null)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public static BackupDatabase getInstance(Context context) {
		if (instance == null) {
			synchronized (BackupDatabase.class) {
				if (instance == null) {
					// The application context is stored, so the singleton does not hold a
					// shorter-lived context.
					instance = new BackupDatabase(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private BackupDatabase(Context context) {
		super(context, "auto_backup.db", null, 1);
	}

	public boolean insertFolders(final ArrayList<BackupFolder> folders) {
		return runInTransaction(new DbTask() {
			@Override
			public boolean execute() {
				long start = System.currentTimeMillis();
				String sql = "INSERT OR REPLACE INTO " + TABLE_FOLDERS + "( "
						+ COL_BACKUP_FOLDER_TYPE + "," + COL_BACKUP_FOLDER_PATH
						+ ")  VALUES(?,?)";
				// One compiled statement is reused for all folders, with bindings cleared each
				// time. An empty list writes nothing and still commits.
				SQLiteStatement stmt = database.compileStatement(sql);
				try {
				for (BackupFolder folder : folders) {
					stmt.clearBindings();
					stmt.bindAllArgsAsStrings(new String[] {
							String.valueOf(folder.type), folder.path });
					stmt.executeUpdateDelete();
				}
				return true;
				} finally {
					stmt.close();
				}
			}

		});
	}

	public boolean deleteFolder(final BackupFolder folder) {
		return runInTransaction(new DbTask() {
			@Override
			public boolean execute() {
				// The path is bound as an argument and the integer type is written inline.
				// Returning false when no row matched makes runInTransaction roll back, which
				// leaves the table unchanged.
				String whereClause = COL_BACKUP_FOLDER_PATH + " = ?" + " AND "
						+ COL_BACKUP_FOLDER_TYPE + " = " + folder.type;
				int count = database.delete(TABLE_FOLDERS, whereClause,
						new String[] { folder.path });
				return count > 0;
			}

		});
	}

	public ArrayList<BackupFolder> queryFolders(final int folderType) {
		final ArrayList<BackupFolder> list = new ArrayList<BackupFolder>();
		runInTransaction(new DbTask() {
			@Override
			public boolean execute() {
				long start = System.currentTimeMillis();
				String whereClause = COL_BACKUP_FOLDER_TYPE + " = ?";
				Cursor cursor = database.rawQuery("SELECT * FROM "
						+ TABLE_FOLDERS + " WHERE " + whereClause,
						new String[] { String.valueOf(folderType) });
				try {
				// Deletions of missing folders happen inside the transaction, so they commit along
				// with the result. With no rows the task returns false and the caller gets an
				// empty list.
				if (cursor.moveToFirst()) {
					do {
						int fTypeIndex = cursor
								.getColumnIndex(COL_BACKUP_FOLDER_TYPE);
						int fPathIndex = cursor
								.getColumnIndex(COL_BACKUP_FOLDER_PATH);
						String fPath = cursor.getString(fPathIndex);
						int fType = cursor.getInt(fTypeIndex);
						File file = new File(fPath);
						if (!file.exists()) {
							// Drop folders that no longer exist on disk
							String deleteClause = COL_BACKUP_FOLDER_PATH + " = ?"
									+ " AND " + COL_BACKUP_FOLDER_TYPE + " = "
									+ fType;
							database.delete(TABLE_FOLDERS,
									deleteClause, new String[] { fPath });
						} else {
							BackupFolder folder = new BackupFolder();
							folder.path = fPath;
							folder.type = fType;
							list.add(folder);
						}

					} while (cursor.moveToNext());
					return true;
				}
				return false;
				} finally {
					cursor.close();
				}
			}
		});
		return list;
	}

	public boolean saveBackupFile(final BackupFile file) {
		return runInTransaction(new DbTask() {
			@Override
			public boolean execute() {
				ContentValues values = new ContentValues();
				values.put(COL_BACKUP_FOLDER_BACKUP_TIME, file.upTime);
				values.put(COL_BACKUP_FILE_HASH, file.hash);
				values.put(COL_BACKUP_FILE_SAVE_DEST, file.dest);
				values.put(COL_BACKUP_FILE_FULL_PATH, file.fullPath);

				// Example: a path already stored updates one row and returns true. A new path
				// matches 0 rows, so insertOrThrow adds it, and a positive row id gives true.
				int count = database.update(TABLE_BACKUP_FILES, values,
						COL_BACKUP_FILE_FULL_PATH + "= ?",
						new String[] { file.fullPath });
				return count == 1
						|| database
								.insertOrThrow(TABLE_BACKUP_FILES, null, values) > 0;
			}
		});
	}

	public ArrayList<BackupFile> queryBackupFiles(final String dest) {
		final ArrayList<BackupFile> list = new ArrayList<BackupFile>();
		runInTransaction(new DbTask() {
			@Override
			public boolean execute() {
				// Rows are matched on dest exactly. An empty result returns false, and the caller
				// gets an empty list.
				String sql = String.format("select * from %s where %s = ?",
						TABLE_BACKUP_FILES, COL_BACKUP_FILE_SAVE_DEST);
				Cursor cursor = database.rawQuery(sql, new String[] { dest });
				try {
				if (cursor.moveToFirst()) {
					do {
						BackupFile file = new BackupFile();
						file.id = cursor.getInt(cursor
								.getColumnIndex(COL_PRIMARY_FILE_BACKUP_ID));
						file.hash = cursor.getString(cursor
								.getColumnIndex(COL_BACKUP_FILE_HASH));
						file.upTime = cursor.getLong(cursor
								.getColumnIndex(COL_BACKUP_FOLDER_BACKUP_TIME));
						file.dest = cursor.getString(cursor
								.getColumnIndex(COL_BACKUP_FILE_SAVE_DEST));
						file.fullPath = cursor.getString(cursor
								.getColumnIndex(COL_BACKUP_FILE_FULL_PATH));
						list.add(file);
					} while (cursor.moveToNext());
					return true;
				}
				return false;
				} finally {
					cursor.close();
				}
			}
		});
		return list;
	}

	/**
	 * A null task succeeds without touching the database. Each call pairs acquireDatabase with
	 * close() in finally, so the count returns to its earlier value even when the task throws; the
	 * exception is dropped and reported as false.
	 */
	private boolean runInTransaction(DbTask task) {
		if (task == null) {
			return true;
		}
		boolean ret = true;
		try {
			acquireDatabase();
			ret = true;
			database.beginTransaction();
			ret = task.execute();
			if (ret) {
				database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			ret = false;
		} finally {
			database.endTransaction();
			close();
		}
		return ret;
	}

	/**
	 * Increments the count first and opens only when no handle exists, so nested or concurrent
	 * transactions share one handle.
	 */
	private void acquireDatabase() {
		synchronized (this) {
			openCount++;
			if (database != null) {
				return;
			}
			openDatabase(false);
		}
	}

	private void openDatabase(Boolean readonly) {
		try {
			// Uses the singleton, which is this same object. An exception here is dropped and
			// leaves database null.
			database = readonly ? instance.getReadableDatabase()
					: instance.getWritableDatabase();
		} catch (Exception e) {
		}
	}

	/**
	 * Overrides the helper's close as the release step, so any outside call to close() also
	 * decrements the count.
	 */
	@Override
	public void close() {
		synchronized (this) {
			// The database is closed once the last user releases it
			if (--openCount == 0) {
				database.close();
				database = null;
			}
		}
	}

}
