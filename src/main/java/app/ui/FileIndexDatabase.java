package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The index of the files on local storage that the storage analysis reads. Folders are rows of
 * "directory" (path without a trailing slash); files are rows of one table per category (path is
 * the folder with a trailing slash, name the file name, pid the folder's _id). Each file table has
 * a view of the same name plus "view" that the readers query. Opened and closed in pairs; the last
 * close closes the database. As a listener of a disk scan it writes each scanned folder in.
 */
public class FileIndexDatabase extends SQLiteOpenHelper implements MediaScanListener {

    public interface CursorCallback {
        void onRow(Cursor c);

        void onEnd(Cursor c);
    }

    /** File tables by category id, as AnalysisReader numbers them. */
    static final String[] FILE_TABLES = {"image", "audio", "video", "text", "zip", "apk", "encrypt", "generic"};
    private static final int[] FILE_CATEGORIES = {1, 2, 3, 4, 5, 6, 7, 100};

    private static FileIndexDatabase instance;

    private final Context context;
    private SQLiteDatabase database;
    private int openCount;

    private FileIndexDatabase(Context context) {
        super(context, "file_index.db", null, 1);
        this.context = context;
    }

    /**
     * One index per application: a new application (a new process) opens its own.
     */
    public static synchronized FileIndexDatabase getInstance() {
        if (instance == null || instance.context != FexApplication.getInstance()) {
            instance = new FileIndexDatabase(FexApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE directory (_id INTEGER PRIMARY KEY AUTOINCREMENT, pid INTEGER,"
                + " path TEXT UNIQUE, name TEXT, filetype INTEGER, size INTEGER, lastmodified INTEGER)");
        for (String table : FILE_TABLES) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, pid INTEGER,"
                    + " path TEXT, name TEXT, filetype INTEGER, size INTEGER, lastmodified INTEGER)");
            db.execSQL("CREATE INDEX " + table + "_path ON " + table + " (path)");
            db.execSQL("CREATE VIEW " + table + "view AS SELECT * FROM " + table);
        }
        db.execSQL("CREATE TABLE samefile (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT,"
                + " size INTEGER, lastmodified INTEGER, key TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void open() {
        if (openCount++ == 0 || database == null) {
            database = getWritableDatabase();
        }
    }

    public synchronized void close() {
        if (openCount > 0 && --openCount == 0) {
            super.close();
            database = null;
        }
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            database = getWritableDatabase();
        }
        return database;
    }

    public Cursor query(String table, String[] columns, String where, String orderBy) {
        return getDatabase().query(table, columns, where, null, null, null, orderBy);
    }

    public void rawQuery(CursorCallback callback, String sql, String[] args) {
        executeCount(callback, sql, args);
    }

    /**
     * Hands each row to the callback and returns the number of rows.
     */
    public int executeCount(CursorCallback callback, String sql, String[] args) {
        Cursor c = getDatabase().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                callback.onRow(c);
            }
            callback.onEnd(c);
            return c.getCount();
        } finally {
            c.close();
        }
    }

    public void queryFiles(CursorCallback callback, String table, String[] columns, String where,
                           String extraWhere, String orderBy, String limit) {
        String selection = where;
        if (extraWhere != null && !extraWhere.isEmpty()) {
            selection = (selection == null || selection.isEmpty()) ? extraWhere
                    : "(" + selection + ") AND (" + extraWhere + ")";
        }
        Cursor c = getDatabase().query(table, columns, selection, null, null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                callback.onRow(c);
            }
            callback.onEnd(c);
        } finally {
            c.close();
        }
    }

    /**
     * The condition that keeps the rows at or below a folder. The readers splice it into their SQL
     * and pass no arguments, so the path goes in as an escaped literal.
     */
    public static String buildWhereClause(String path) {
        // The whole storage ("file://") is everything under the root.
        path = PathUtils.isAllStoragePath(path) ? "/" : PathUtils.toLocalPath(path);
        String dir = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return "(path = " + DatabaseUtils.sqlEscapeString(dir) + " OR path LIKE "
                + DatabaseUtils.sqlEscapeString(escapeLike(dir + "/") + "%") + " ESCAPE '\\')";
    }

    public static String escapeLike(String s) {
        return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    /**
     * Scans the storage roots into the index and returns once the scan has ended, so that a reader
     * run after it (the daily report) sees the files on storage without an analysis run before.
     */
    public static void indexStorage() throws InterruptedException {
        List<String> roots = FileFilters.getRootPaths();
        if (roots.isEmpty()) {
            return;
        }
        final CountDownLatch ended = new CountDownLatch(1);
        final boolean[] started = {false};
        DiskScanner scanner = new DiskScanner(roots.get(0));
        scanner.addListener(getInstance());
        scanner.addListener(new MediaScanListener() {
            @Override
            public void start(List<String> roots) {
                started[0] = true;
            }

            @Override
            public void enqueue(FileChange change) {
            }

            @Override
            public void stop() {
                ended.countDown();
            }
        });
        scanner.start(roots);
        // the scanner tells its listeners nothing when none of the roots can be scanned
        if (started[0]) {
            ended.await();
        }
    }

    @Override
    public void start(List<String> roots) {
    }

    @Override
    public void enqueue(FileChange change) {
        if (change.getPath() != null) {
            updateFolder(change);
        }
    }

    @Override
    public void stop() {
    }

    /**
     * Replaces what the index holds for one scanned folder: its row, the rows of its files, and
     * rows of its sub-folders (their own contents come with their own changes).
     */
    public synchronized void updateFolder(FileChange change) {
        SQLiteDatabase db = getDatabase();
        String dir = change.getPath();
        if (dir.endsWith("/") && dir.length() > 1) {
            dir = dir.substring(0, dir.length() - 1);
        }
        db.beginTransaction();
        try {
            long id = folderId(db, dir);
            for (String table : FILE_TABLES) {
                db.delete(table, "pid = ?", new String[] {String.valueOf(id)});
            }
            for (PathItem folder : change.getFolders()) {
                String sub = folder.getPath();
                folderId(db, sub.endsWith("/") ? sub.substring(0, sub.length() - 1) : sub);
            }
            for (FileItem file : change.getFiles()) {
                int category = categoryOf(file.getName());
                ContentValues v = new ContentValues();
                v.put("pid", id);
                v.put("path", dir + "/");
                v.put("name", file.getName());
                v.put("filetype", category);
                v.put("size", file.getSize());
                v.put("lastmodified", file.getModifiedTime());
                db.insert(tableOf(category), null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private long folderId(SQLiteDatabase db, String dir) {
        Cursor c = db.query("directory", new String[] {"_id"}, "path = ?", new String[] {dir}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        String parent = new File(dir).getParent();
        ContentValues v = new ContentValues();
        v.put("pid", parent == null ? 0 : folderId(db, parent));
        v.put("path", dir);
        v.put("name", new File(dir).getName());
        v.put("filetype", 0);
        v.put("size", 0);
        v.put("lastmodified", new File(dir).lastModified());
        return db.insert("directory", null, v);
    }

    /**
     * The category id of a file name: the first of the reader's checks that fits, else generic.
     */
    static int categoryOf(String name) {
        int type = MimeTypeUtils.getFileType(name);
        if (MimeTypeUtils.isImage(type)) {
            return 1;
        } else if (MimeTypeUtils.isAudio(type)) {
            return 2;
        } else if (MimeTypeUtils.isVideo(type)) {
            return 3;
        } else if (MimeTypeUtils.isDocument(type)) {
            return 4;
        } else if (MimeTypeUtils.isZipType(type)) {
            return 5;
        } else if (MimeTypeUtils.isApk(type)) {
            return 6;
        }
        return 100;
    }

    /**
     * The view the readers query for a category id.
     */
    static String viewOf(int category) {
        return tableOf(category) + "view";
    }

    private static String tableOf(int category) {
        for (int i = 0; i < FILE_CATEGORIES.length; i++) {
            if (FILE_CATEGORIES[i] == category) {
                return FILE_TABLES[i];
            }
        }
        return "generic";
    }
}
