/*
 * Reads the file-index database to build storage analysis results for a path: big, recently
 * modified, long-unmodified, empty, suffix-matched and all files, plus empty folders and entries
 * grouped by app category rules. Each file query builds a FileFilter in createQueryParams, adds
 * size, time or suffix limits, and hands it to queryResult, which runs searchFiles and
 * collectFiles once per category view, then keeps either the first two entries (overview) or the
 * whole list (detail) while summing sizes. Rows are checked against the real file system before
 * they become entries. The constructor opens the shared database, and close releases it and the
 * stats reader once.
 */
package app.ui;

import android.database.Cursor;
import android.text.TextUtils;

import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.local.LocalFileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnalysisReader {

    /**
     * Mode values chosen in queryResult's switch; because these are final fields initialised with
     * constants, they can be used as case labels.
     */
    private final int overviewMode = 0;
    private final int detailMode = 1;

    /**
     * Minimum size in bytes for the big-file queries: 10 * 1024 * 1024 = 10,485,760.
     */
    private final long bigFileThreshold = 10 * 1024 * 1024L;  // 10M
    /**
     * Seven days in milliseconds, 604,800,000; the long factor at the end makes the multiplication
     * finish in long arithmetic.
     */
    private final long newFileWindowMs = 7 * 24 * 60 * 60 * 1000L;
    /**
     * Ninety days in milliseconds, 7,776,000,000, which is larger than an int can hold, so the
     * last multiplication has to be done as long.
     */
    private final long unmodifiedWindowMs = 90 * 24 * 60 * 60 * 1000L;

    /**
     * Sorts larger files first: when g1 is bigger, diff is negative and -1 is returned. With sizes
     * 5 and 3, diff = 3 - 5 = -2, so the 5-byte file sorts ahead.
     */
    private final Comparator<FileEntry2> sizeComparator = new Comparator<FileEntry2>() {
        @Override
        public int compare(FileEntry2 g1, FileEntry2 g2) {
            long size1 = g1.getSize();
            long size2 = g2.getSize();
            long diff = size2 - size1;
            if (diff == 0) {
                return 0;
            } else {
                return diff < 0 ? -1 : 1;
            }
        }
    };

    /**
     * Applies the same descending rule to modified time, so the most recently modified entry comes
     * first.
     */
    private final Comparator<FileEntry2> timeComparator = new Comparator<FileEntry2>() {
        @Override
        public int compare(FileEntry2 g1, FileEntry2 g2) {
            long time1 = g1.getModifiedTime();
            long time2 = g2.getModifiedTime();
            long diff = time2 - time1;
            if (diff == 0) {
                return 0;
            } else {
                return diff < 0 ? -1 : 1;
            }
        }
    };

    private final FileIndexDatabase db;
    /**
     * Ensures the database and the stats reader are released at most once, even if several threads
     * call close.
     */
    private final AtomicBoolean closed;
    private final CategoryStatsReader categoryStats;
    /**
     * Maps each category id to the database view that collectFiles queries for it; collectFiles
     * skips any category that is not in this map.
     */
    private final HashMap<Integer, String> viewTableNames;

    /**
     * The shared database is opened here, so each instance needs a matching close call.
     */
    public AnalysisReader() {
        db = FileIndexDatabase.getInstance();
        db.open();
        closed = new AtomicBoolean(false);
        categoryStats = new CategoryStatsReader();
        viewTableNames = new HashMap<Integer, String>();
        viewTableNames.put(6, "apkview");
        viewTableNames.put(1, "imageview");
        viewTableNames.put(2, "audioview");
        viewTableNames.put(3, "videoview");
        viewTableNames.put(4, "textview");
        viewTableNames.put(5, "zipview");
        viewTableNames.put(7, "encryptview");
        viewTableNames.put(100, "genericview");
    }

    public void close() {
        if (closed.compareAndSet(false, true)) {
            db.close();
            categoryStats.close();
        }
    }

    private FileFilter createQueryParams(String path) {
        path = PathUtils.normalizePath(path);
        List<String> folders = FileFilters.getFilters();
        FileFilter filter = new FileFilter();
        filter.setFoldersOnly(false);
        boolean isFolderFilter = false;
        // The folder-filter list is checked with a trailing slash added, so a network path given
        // as "x" matches the entry "x/".
        if (PathUtils.isNetworkPath(path) && !path.endsWith("/")) {
            isFolderFilter = folders.contains(path + '/');
        }

        boolean unableQueryByPath = isFolderFilter || PathUtils.isRemotePath(path);

        boolean lookup = path.startsWith("file://");

        // 各种文件类型
        if (lookup || unableQueryByPath || PathUtils.isNetworkPath(path)) {
            filter.addCategory(1);
            filter.addCategory(2);
            filter.addCategory(3);
            filter.addCategory(4);
            filter.addCategory(6);
            filter.addCategory(5);
            filter.addCategory(7);
            filter.addCategory(100);

            if (isFolderFilter) {
                filter.setPath(path);
            } else if (PathUtils.isNetworkPath(path)) {
                filter.setPath(path);
            } else if (path.startsWith("file://")) {
                filter.setPath(PathUtils.toFilePath(path));
            }
        } else if (PathUtils.isImage(path) || PathUtils.isImageSuffix(path)) {
            filter.addCategory(1);
        } else if (PathUtils.isAudio(path)) {
            filter.addCategory(2);
        } else if (PathUtils.isVideo(path)) {
            filter.addCategory(3);
        } else if (PathUtils.isText(path)) {
            filter.addCategory(4);
        } else if (PathUtils.isArchive(path)) {
            filter.addCategory(5);
        } else if (PathUtils.isEncrypted(path)) {
            filter.addCategory(7);
        } else if (PathUtils.isApk(path)) {
            filter.addCategory(6);
        }

        return filter;
    }

    /**
     * Runs the search, merges and orders the results, and shapes them by mode. It returns an empty
     * result when the filter has no category or when nothing matches.
     */
    private AnalysisResult queryResult(int mode, FileFilter filter, Comparator<FileEntry2> comparator) {
        List<Integer> categories = filter.getCategories();
        if (categories.isEmpty()) {
            return new AnalysisResult();
        }

        List<FileEntry2> files = searchFiles(filter);
        if (files.isEmpty()) {
            return new AnalysisResult();
        }

        // Each view is queried with the filter's order-by already applied, so a single category
        // keeps database order. With several categories the per-view lists are only concatenated,
        // so the comparator is needed to sort them into one order.
        if (comparator != null && categories.size() > 1) {
            Collections.sort(files, comparator);
        }

        List<FileEntry2> ret;
        long total = 0;
        switch (mode) {
            case overviewMode:
                // Overview keeps only the first two entries, but the total still adds up every
                // match. For example, files of 30, 20 and 10 bytes keep 30 and 20 and give a total
                // of 60.
                ret = new ArrayList<FileEntry2>(2);
                for (FileEntry2 file : files) {
                    total += file.getSize();
                    if (ret.size() < 2) {
                        ret.add(file);
                    }
                }
                break;
            case detailMode:
                for (FileEntry2 file : files) {
                    total += file.getSize();
                }
                ret = files;
                break;
            // The two private callers pass only overviewMode or detailMode.
            default:
                ret = Collections.emptyList();
                total = 0;
                break;
        }

        // files.size() is the full match count and is passed regardless of how many entries ret
        // keeps.
        return new AnalysisResult(ret, 0, files.size(), total);
    }

    /*
     * top 2
     */

    private AnalysisResult getOverviewResult(FileFilter filter, Comparator<FileEntry2> comparator) {
        // The elapsed time is used only for the log line below.
        long start = System.currentTimeMillis();
        AnalysisResult result = queryResult(overviewMode, filter, comparator);
        long duration = System.currentTimeMillis() - start;
        Logger.log("AnalysisReader", "getOverviewResult: [" + filter.getWhere() + "], duraion: " + duration + " ms");
        return result;
    }

    /*
     * Without limit
     */

    private AnalysisResult getDetailListResult(FileFilter filter, Comparator<FileEntry2> comparator) {
        long start = System.currentTimeMillis();
        AnalysisResult result = queryResult(detailMode, filter, comparator);
        long duration = System.currentTimeMillis() - start;
        Logger.log("AnalysisReader", "getDetailListResult: [" + filter.getWhere() + "], duraion: " + duration + " ms");
        return result;
    }

    /*
     * big files
     */

    public AnalysisResult getBigFilesQuickly(String path) {
        Logger.log("AnalysisReader", "getBigFilesQuickly:" + path);
        FileFilter filter = createQueryParams(path);
        // Sets only a lower bound; null leaves the upper end open, so every file of at least the
        // threshold size qualifies.
        filter.setSizeRange(bigFileThreshold, null);
        filter.setOrderBy(1);
        return getOverviewResult(filter, sizeComparator);
    }

    public AnalysisResult getBigFileList(String path) {
        Logger.log("AnalysisReader", "getBigFileList:" + path);
        FileFilter filter = createQueryParams(path);
        filter.setSizeRange(bigFileThreshold, null);
        filter.setOrderBy(1);
        return getDetailListResult(filter, sizeComparator);
    }

    /*
     * new files
     */

    public AnalysisResult getNewFilesQuickly(String path) {
        Logger.log("AnalysisReader", "getNewFilesQuickly:" + path);
        // The cut-off is the current time minus seven days; with an open upper end, everything
        // modified since then is included.
        long start = System.currentTimeMillis() - newFileWindowMs;
        FileFilter filter = createQueryParams(path);
        filter.setTimeRange(start, null);
        filter.setOrderBy(2);
        return getOverviewResult(filter, timeComparator);
    }

    public AnalysisResult getNewCreatedFileList(String path) {
        Logger.log("AnalysisReader", "getNewCreatedFileList:" + path);
        long start = System.currentTimeMillis() - newFileWindowMs;
        FileFilter filter = createQueryParams(path);
        filter.setTimeRange(start, null);
        filter.setOrderBy(2);
        return getDetailListResult(filter, timeComparator);
    }

    /*
     * unmodified files
     */

    public AnalysisResult getUnmodifiedFilesQuickly(String path) {
        Logger.log("AnalysisReader", "getUnmodifiedFilesQuickly:" + path);
        FileFilter filter = createQueryParams(path);
        // Sets only an upper bound, at the current time minus ninety days, so only files older
        // than that window are selected.
        long end = System.currentTimeMillis() - unmodifiedWindowMs;
        filter.setTimeRange(null, end);
        filter.setOrderBy(2);
        return getOverviewResult(filter, timeComparator);
    }

    public AnalysisResult getUnmodifiedFileList(String path) {
        Logger.log("AnalysisReader", "getUnmodifiedFileList:" + path);
        FileFilter filter = createQueryParams(path);
        long end = System.currentTimeMillis() - unmodifiedWindowMs;
        filter.setTimeRange(null, end);
        filter.setOrderBy(2);
        return getDetailListResult(filter, timeComparator);
    }

    /*
     * empty files
     */

    public AnalysisResult getEmptyFilesQuickly(String path) {
        Logger.log("AnalysisReader", "getEmptyFilesQuickly:" + path);
        FileFilter filter = createQueryParams(path);
        // The range from 0 to 1 selects empty files. No comparator is passed, so when several
        // categories are merged they keep the order of the view queries.
        filter.setSizeRange(0L, 1L);
        return getOverviewResult(filter, null);
    }

    public AnalysisResult getEmptyFiles(String path) {
        Logger.log("AnalysisReader", "getEmptyFiles:" + path);
        FileFilter filter = createQueryParams(path);
        filter.setSizeRange(0L, 1L);
        return getDetailListResult(filter, null);
    }

    /*
     * redundant files
     */

    public AnalysisResult getRedundantFilesQuickly(String path) {
        Logger.log("AnalysisReader", "getRedundantilesQuickly:" + path);
        FileFilter filter = createQueryParams(path);
        // The overview checks both suffixes at once, while the list variant takes a single suffix
        // from the caller.
        filter.addSuffix(".tmp");
        filter.addSuffix(".log");
        filter.setOrderBy(1);
        return getOverviewResult(filter, sizeComparator);
    }

    public AnalysisResult getRedundantFileList(String path, String suffix) {
        Logger.log("AnalysisReader", "getRedundantFileList:" + path);
        FileFilter filter = createQueryParams(path);
        filter.addSuffix(suffix);
        filter.setOrderBy(1);
        return getDetailListResult(filter, sizeComparator);
    }

    /*
     * empty folders
     */

    /*
     * 过滤掉已经不存在或者异常的数据
     */
    private boolean fileExists(String path) {
        // A null or empty path counts as missing, and no File is created for it.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * Builds SQL that selects directories whose _id never appears as a pid in the directory table
     * or in any category table, which means folders with no child rows. With a path, the same
     * check runs over the views, and both the child lookups and the outer rows are limited by the
     * where clause from FileIndexDatabase, which is concatenated directly into the SQL.
     */
    private String buildEmptyFolderSql(String path) {
        String sql;
        if (TextUtils.isEmpty(path)) {
            sql = "select a.path from directory as a"
                    + " where a._id not in (select distinct pid from directory"
                    + " union select distinct pid from generic"
                    + " union select distinct pid from image"
                    + " union select distinct pid from apk"
                    + " union select distinct pid from audio"
                    + " union select distinct pid from text"
                    + " union select distinct pid from video"
                    + " union select distinct pid from encrypt"
                    + " union select distinct pid from zip)";
        } else {
            String where = FileIndexDatabase.buildWhereClause(path);
            sql = "select a.path from directory as a where a._id not in"
                    + " (select distinct pid from directory where " + where
                    + " union select distinct pid from genericview where " + where
                    + " union select distinct pid from imageview where " + where
                    + " union select distinct pid from apkview where " + where
                    + " union select distinct pid from audioview where " + where
                    + " union select distinct pid from textview where " + where
                    + " union select distinct pid from videoview where " + where
                    + " union select distinct pid from encryptview where " + where
                    + " union select distinct pid from zipview where " + where + ") AND " + where;
        }
        return sql;
    }

    /**
     * Collects at most two folders that still exist on disk, for display. A row whose folder is
     * gone is skipped, so a later row can take its place.
     */
    public AnalysisResult getEmptyFoldersQuickly(String path) {
        Logger.log("AnalysisReader", "getEmptyFoldersQuickly");
        long start = System.currentTimeMillis();
        final List<FileEntry2> files = new ArrayList<FileEntry2>(2);
        FileIndexDatabase.CursorCallback callback = new FileIndexDatabase.CursorCallback() {
            @Override
            public void onRow(Cursor c) {
                if (files.size() < 2) {
                    String path = c.getString(0);
                    if (!fileExists(path)) {
                        return ;
                    }
                    CustomNameFile file = new CustomNameFile(path);
                    files.add(file);
                }
            }

            @Override
            public void onEnd(Cursor c) {
            }
        };

        String sql = buildEmptyFolderSql(path);
        int number = db.executeCount(callback, sql, new String[] {});
        Logger.log("AnalysisReader", "empty folder top 2, number:" + number + "|" + (System.currentTimeMillis() - start));
        // number comes from executeCount, not from files.size(); the quick list holds at most two
        // entries whatever that number is.
        return new AnalysisResult(files, number, 0, 0L);
    }

    @Deprecated
    public AnalysisResult getEmptyFolders(String path) {
        Logger.log("AnalysisReader", "getEmptyFolders");
        long start = System.currentTimeMillis();
        final List<FileEntry2> files = new ArrayList<FileEntry2>();
        FileIndexDatabase.CursorCallback callback = new FileIndexDatabase.CursorCallback() {
            @Override
            public void onRow(Cursor c) {
                String path = c.getString(0);
                if (!fileExists(path)) {
                    return ;
                }
                CustomNameFile file = new CustomNameFile(path);
                files.add(file);
            }

            @Override
            public void onEnd(Cursor c) {
            }
        };

        String sql = buildEmptyFolderSql(path);
        int number = db.executeCount(callback, sql, new String[] {});
        Logger.log("AnalysisReader", "all empty folders number:" + number + "|" + (System.currentTimeMillis() - start));

        return new AnalysisResult(files, number, 0, 0L);
    }

    /*
     * files_in_apps
     */

    public final Map<FileCategory, List<FileEntry2>> getFilesInApp(String path) {
        Logger.log("AnalysisReader", "getFilesInApp:" + path);
        final Map<FileCategory, List<FileEntry2>> result = new HashMap<FileCategory, List<FileEntry2>>();
        if (!PathUtils.isValidPath(path)) {
            return result;
        }

        FileFilter filter = createQueryParams(path);
        filter.setIncludeDirs(true);
        // Detail mode with no comparator keeps the per-view order; the grouping below does not
        // depend on order.
        AnalysisResult apps = getDetailListResult(filter, null);

        Map<FileCategory, List<String>> categories = CategoryRules.getCategoryPaths();
        for (FileEntry2 file : apps.getCollection()) {
            String filepath = file.getPath();
            if (TextUtils.isEmpty(filepath)) {
                continue;
            }

            boolean matchedOne = false;
            for (Map.Entry<FileCategory, List<String>> entry : categories.entrySet()) {
                FileCategory category = entry.getKey();
                List<String> rules = entry.getValue();
                // A null category or a null rule list is skipped instead of causing an error.
                if (rules == null || category == null) {
                    continue;
                }

                // The first matching rule adds the file to this category; no other category is
                // checked after that.
                for (String rule : rules) {
                    if (PathUtils.isPathUnder(rule, filepath)) {
                        // Each category's list is created the first time an entry matches, so
                        // categories with no matches never appear as keys.
                        List<FileEntry2> categoryFiles = result.get(category);
                        if (categoryFiles == null) {
                            categoryFiles = new ArrayList<FileEntry2>();
                            result.put(category, categoryFiles);
                        }
                        categoryFiles.add(file);
                        matchedOne = true;
                        break;
                    }
                }

                if (matchedOne) {
                    break;
                }
            }
        }

        return result;
    }

    /*
     * local_library
     */

    /**
     * List all files with limit 2.
     * @param path
     */
    public final AnalysisResult getAllFilesQuickly(String path) {
        Logger.log("AnalysisReader", "getAllFilesQuickly:" + path);
        if (!PathUtils.isValidPath(path)) {
            return new AnalysisResult();
        }

        FileFilter filter = createQueryParams(path);
        filter.setOrderBy(1);

        AnalysisResult result = getOverviewResult(filter, sizeComparator);
        return result;
    }

    /**
     * The detail counterpart: the same filter and order, but with every match returned.
     */
    public final AnalysisResult getAllFiles(String path) {
        Logger.log("AnalysisReader", "getAllFiles:" + path);
        if (!PathUtils.isValidPath(path)) {
            return new AnalysisResult();
        }

        FileFilter filter = createQueryParams(path);
        filter.setOrderBy(1);

        AnalysisResult result = getDetailListResult(filter, sizeComparator);
        return result;
    }

    /*
     * Search the indexed files matching the filter.
     */

    private List<FileEntry2> searchFiles(FileFilter filter) {
        return searchFiles(filter, 0, 0);
    }

    /**
     * position and count become an "offset, count" limit, for example 20 and 10 give "20, 10",
     * while 0 and 0 mean no limit. The limit is applied to each category's view separately, so the
     * merged list can hold up to count entries per category. Negative values or a null filter
     * return an empty list.
     */
    private List<FileEntry2> searchFiles(FileFilter filter, int position, int count) {
        if (position < 0 || count < 0 || filter == null) {
            return Collections.emptyList();
        }

        long start = System.currentTimeMillis();
        String where = filter.getWhere();
        Logger.log("AnalysisReader", "search where: " + where);
        String sortOrder = filter.getOrderBy();
        String limit = (position == 0 && count == 0) ? null : (position + ", " + count);
        String extra = filter.getExtraWhere();

        // A LinkedList because entries are only appended from the row callbacks of each view and
        // then read in sequence.
        List<FileEntry2> files = new LinkedList<FileEntry2>();
        List<Integer> categorys = filter.getCategories();

        for (int category : categorys) {
            collectFiles(category, where, extra, sortOrder, limit, files);
        }

        long end = System.currentTimeMillis();
        Logger.log("AnalysisReader", "search: " + (end - start) + " ms/" + files.size());
        return files;
    }

    /**
     * Queries one category's view and appends only the rows that pass the exclusion, existence and
     * size checks. An id missing from viewTableNames returns without adding anything.
     */
    private void collectFiles(int category, String where, String extra, String sortOrder, String limit, final List<FileEntry2> files) {
        String table = viewTableNames.get(category);
        if (table == null) {
            return ;
        }

        FileIndexDatabase.CursorCallback callback = new FileIndexDatabase.CursorCallback() {
            @Override
            public void onRow(Cursor c) {
                // The path column is joined directly to the name column with no separator added.
                String filepath = c.getString(0) + c.getString(1);
                // Excluded paths are dropped before the disk is checked.
                if (FileFilters.isExcluded(filepath)) {
                    return;
                }

                File file = new File(filepath);
                if (!file.exists()) {
                    Logger.log("AnalysisReader", "物理文件已经被删除:" + filepath);
                    return;
                }

                // Column 3 is the indexed size; a row indexed as zero bytes whose file now has
                // content is stale for the empty-file queries and is skipped.
                if (c.getLong(3) == 0 && file.length() > 0) {
                    return ;  // indexed as empty but the file now has content
                }

                LocalFileEntry file2 = new LocalFileEntry(file);
                files.add(file2);
            }

            @Override
            public void onEnd(Cursor c) {
            }
        };

        // This column order fixes the indexes read in onRow: 0 path, 1 name, 3 size.
        String[] columns = { "path", "name", "filetype", "size", "lastmodified" };
        db.queryFiles(callback, table, columns, where, extra, sortOrder, limit);
    }

    /**
     * Uses the same checks in the same order as the single-category branch of createQueryParams,
     * so a path that matches several checks gets the first one. Unlike that branch, it returns 100
     * when nothing matches.
     */
    public int getFileType(String path) {
        if (PathUtils.isImage(path) || PathUtils.isImageSuffix(path)) {
            return 1;
        } else if (PathUtils.isAudio(path)) {
            return 2;
        } else if (PathUtils.isVideo(path)) {
            return 3;
        } else if (PathUtils.isText(path)) {
            return 4;
        } else if (PathUtils.isArchive(path)) {
            return 5;
        } else if (PathUtils.isEncrypted(path)) {
            return 7;
        } else if (PathUtils.isApk(path)) {
            return 6;
        } else {
            return 100;
        }
    }

    /**
     * Lists one category's view with no where clause, extra clause or order, and wraps each entry
     * in a FileChange that holds a single FileItem and its size. position and count follow the
     * same limit rule as searchFiles; an unknown category or no rows returns an empty list.
     */
    public List<FileChange> getFileSummaries(final int category, int position, int count) {
        String limit = (position == 0 && count == 0) ? null : (position + ", " + count);

        List<FileEntry2> files = new LinkedList<FileEntry2>();
        collectFiles(category, null, null, null, limit, files);

        if (files.isEmpty()) {
            return Collections.emptyList();
        }

        List<FileChange> result = new ArrayList<FileChange>(files.size());
        for (FileEntry2 f : files) {
            FileItem item = new FileItem(f.getPath(), f.getSize(), f.getModifiedTime());
            result.add(new FileChange(null, new DirectoryItem[] {}, new FileItem[] { item }, f.getSize()));
        }

        return result;
    }
}
