package app.ui;

import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of one query of the file index: which category views, which folder, a size and a
 * time range, name suffixes and the order. Sizes are in bytes and times in ms; a null end is open.
 */
public class FileFilter {

    private final List<Integer> categories = new ArrayList<>();
    private final List<String> suffixes = new ArrayList<>();
    private String path;
    private Long minSize, maxSize;
    private Long startTime, endTime;
    private int orderBy;
    private boolean foldersOnly;
    private boolean includeDirs;

    public void addCategory(int category) {
        if (!categories.contains(category)) {
            categories.add(category);
        }
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Keeps sizes in [min, max).
     */
    public void setSizeRange(Long min, Long max) {
        this.minSize = min;
        this.maxSize = max;
    }

    /**
     * Keeps modified times in [start, end).
     */
    public void setTimeRange(Long start, Long end) {
        this.startTime = start;
        this.endTime = end;
    }

    /**
     * 1: largest first, 2: newest first, else the index's order.
     */
    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public void addSuffix(String suffix) {
        suffixes.add(suffix);
    }

    public void setFoldersOnly(boolean foldersOnly) {
        this.foldersOnly = foldersOnly;
    }

    public void setIncludeDirs(boolean includeDirs) {
        this.includeDirs = includeDirs;
    }


    public String getWhere() {
        List<String> terms = new ArrayList<>();
        if (path != null) {
            terms.add(FileIndexDatabase.buildWhereClause(path));
        }
        if (minSize != null) {
            terms.add("size >= " + minSize);
        }
        if (maxSize != null) {
            terms.add("size < " + maxSize);
        }
        if (startTime != null) {
            terms.add("lastmodified >= " + startTime);
        }
        if (endTime != null) {
            terms.add("lastmodified < " + endTime);
        }
        if (foldersOnly) {
            terms.add("filetype = 0");
        }
        return terms.isEmpty() ? null : join(terms, " AND ");
    }

    /**
     * The suffix condition, kept apart from the main one: any of the suffixes.
     */
    public String getExtraWhere() {
        if (suffixes.isEmpty()) {
            return null;
        }
        List<String> terms = new ArrayList<>();
        for (String suffix : suffixes) {
            terms.add("name LIKE " + DatabaseUtils.sqlEscapeString("%" + FileIndexDatabase.escapeLike(suffix)) + " ESCAPE '\\'");
        }
        return join(terms, " OR ");
    }

    public String getOrderBy() {
        switch (orderBy) {
            case 1:
                return "size DESC";
            case 2:
                return "lastmodified DESC";
            default:
                return null;
        }
    }

    private static String join(List<String> terms, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String t : terms) {
            if (sb.length() > 0) {
                sb.append(sep);
            }
            sb.append(t);
        }
        return sb.toString();
    }
}
