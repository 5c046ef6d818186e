/*
 * Reads file counts and total sizes per media category from FileIndexDatabase and works out
 * occupied space on filesystems. The constructor opens the shared store and maps integer category
 * tags to view names. close releases the store once, however often it is called. queryCategory and
 * queryGeneric resolve a view and run one count and sum query. getAllMediaStats gets every
 * category in a single union query, keyed by a scheme-like prefix string.
 */
package app.ui;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.util.SizeFormatter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CategoryStatsReader {
    private final FileIndexDatabase store;

    private final HashMap<Integer, String> viewNames;

    /**
     * Makes store.close run only on the first call to close, even when calls race.
     */
    private final AtomicBoolean closed;

    public CategoryStatsReader() {
        store = FileIndexDatabase.getInstance();
        store.open();
        closed = new AtomicBoolean(false);
        viewNames = new HashMap<>();
        // Only these eight tags are known. queryCategory returns (0, 0) for any other tag without
        // querying.
        viewNames.put(6, "apkview");
        viewNames.put(1, "imageview");
        viewNames.put(2, "audioview");
        viewNames.put(3, "videoview");
        viewNames.put(4, "textview");
        viewNames.put(5, "zipview");
        viewNames.put(7, "encryptview");
        viewNames.put(100, "genericview");
    }

    public void close() {
        if (closed.compareAndSet(false, true))
            store.close();
    }

    /**
     * Returns 0 for an empty path and for a path that is neither a root path nor starts with "/".
     * For a root path the value is summed over every cache dir path. For example, blocks {1000,
     * 400, 4096} add (1000 - 400) * 4096 = 2457600.
     */
    public static long getOccupancy(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        long l = 0;
        if (PathUtils.isRootPath(path)) {
            for (String p : CleanPathUtils.getCacheDirPaths()) {
                long[] ret = SizeFormatter.getStorageBlocks(p);
                l += (ret[0] - ret[1]) * ret[2];
            }

        } else if (path.startsWith("/")) { //linux path
            long[] ret = SizeFormatter.getStorageBlocks(path);
            l = (ret[0] - ret[1]) * ret[2];
        }
        Logger.e("lgf", "getFilesystemOccupancy: " + l + "|path:" + path);
        return l;
    }

    public Pair<Integer, Long> queryCategory(int tag, String where) {
        String view = viewNames.get(tag);
        if (TextUtils.isEmpty(view)) {
            return new Pair<>(0, 0L);
        }
        // A null where clause queries the whole view.
        return queryStats(view, where);
    }

    public Pair<Integer, Long> queryCategory(int tag) {
        return queryCategory(tag, null);
    }

    public Pair<Integer, Long> queryGeneric(String where) {
        return queryStats(viewNames.get(100), where);
    }

    public Pair<Integer, Long> queryGeneric() {
        return queryGeneric(null);
    }

    /**
     * Any exception is printed and swallowed, so the caller gets whatever was read before the
     * failure, or (0, 0).
     */
    private Pair<Integer, Long> queryStats(String view, String where) {
        long tm = System.currentTimeMillis();
        int count = 0;
        long size = 0;
        Cursor c = null;
        try {
            // The aggregate columns always produce a single row, so only the first row is read.
            String[] columns = {"count(*)", "sum(size)"};
            c = store.query(view, columns, where, null);
            if (c != null && c.moveToFirst()) {
                count = c.getInt(0);
                size = c.getLong(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        Logger.e("StatisticsReader", "query:" + view + ", " + count + "|" + size + ":" + (System.currentTimeMillis() - tm) + " ms");
        return new Pair<>(count, size);
    }

    /**
     * Each union branch returns one row: a constant prefix, a count and a size. onRow stores each
     * row under its prefix, and stats is returned once rawQuery returns.
     */
    public Map<String, Pair<Integer, Long>> getAllMediaStats(String where) {
        Logger.e("StatisticsReader", "getAllMedia");
        long tm = System.currentTimeMillis();
        final Map<String, Pair<Integer, Long>> stats = new HashMap<>();
        FileIndexDatabase.CursorCallback callback = new FileIndexDatabase.CursorCallback() {
            @Override
            public void onRow(Cursor c) {
                String header = c.getString(0);
                int count = c.getInt(1);
                long size = c.getLong(2);
                Pair<Integer, Long> pair = new Pair<>(count, size);
                stats.put(header, pair);
                Logger.e("StatisticsReader", "header name:" + header);
            }

            @Override
            public void onEnd(Cursor c) {

            }
        };

        String sql;
        // With no filter the base tables are queried. Otherwise the where text is pasted into
        // every branch against the view versions, so it must be a valid condition for all eight
        // views. UNION drops duplicate rows, but the different constant prefixes keep the eight
        // rows apart.
        if (TextUtils.isEmpty(where)) {
            sql = "select 'pic://', count(*), sum(size) from image" +
                    " union select 'apk://', count(*), sum(size) from apk" +
                    " union select 'music://', count(*), sum(size) from audio" +
                    " union select 'book://', count(*), sum(size) from text" +
                    " union select 'file://', count(*), sum(size) from generic" +
                    " union select 'cmpn://', count(*), sum(size) from zip" +
                    " union select 'encrypt://', count(*), sum(size) from encrypt" +
                    " union select 'video://', count(*), sum(size) from video";
        } else {
            sql = "select 'pic://', count(*), sum(size) from imageview where " + where +
                    " union select 'apk://', count(*), sum(size) from apkview where " + where +
                    " union select 'music://', count(*), sum(size) from audioview where " + where +
                    " union select 'book://', count(*), sum(size) from textview where " + where +
                    " union select 'file://', count(*), sum(size) from genericview where " + where +
                    " union select 'cmpn://', count(*), sum(size) from zipview where " + where +
                    " union select 'encrypt://', count(*), sum(size) from encryptview where " + where +
                    " union select 'video://', count(*), sum(size) from videoview where " + where;
        }
        store.rawQuery(callback, sql, new String[0]);
        Logger.e("StatisticsReader", "all media statistics ms:" + (System.currentTimeMillis() - tm));
        return stats;
    }
}
