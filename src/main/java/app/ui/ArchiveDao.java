/*
 * Static helpers that read, upsert and delete rows of the archive_lists table through the
 * ArchiveDatabase singleton. Every path goes through PathUtils.convertPath first, so lookups,
 * saves and deletes use one key form. Every failure is printed and swallowed, so callers get null
 * or nothing instead of an exception.
 */
package app.ui;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.velvatra.android.util.PathUtils;

public class ArchiveDao {

    /**
     * Row holder returned by queryArchive; saveArchive writes only the archive path, unzip path
     * and zipped flag.
     */
    public static class ArchiveEntry {
        public String archivePath;
        public String unzipPath;
        public boolean zipped;
        public long timeMillis;
    }

    /**
     * Returns null for an empty path and also when the query throws, so null covers both a missing
     * row and a failure.
     */
    public static ArchiveEntry getArchiveEntry(String archivePath) {
        if (TextUtils.isEmpty(archivePath)) {
            return null;
        }

        try {
            return ArchiveDatabase.getInstance().queryArchive(PathUtils.convertPath(archivePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveArchive(String archiveFile, String unzipedPath, boolean zipped) {
        if (TextUtils.isEmpty(archiveFile) || TextUtils.isEmpty(unzipedPath)) {
            return;
        }

        try {
            archiveFile = PathUtils.convertPath(archiveFile);
            unzipedPath = PathUtils.convertPath(unzipedPath);
            // REPLACE inserts, or on a uniqueness conflict replaces the existing row;
            // sqlEscapeString quotes both paths, and the flag is stored as 1 or 0.
            String replace = "replace into archive_lists"
                    + " ("
                    + "archive_path,"
                    + "unzip_path,"
                    + "zip_status"
                    + ") values ("
                    + DatabaseUtils.sqlEscapeString(archiveFile) + ","
                    + DatabaseUtils.sqlEscapeString(unzipedPath) + ","
                    + (zipped ? 1 : 0)
                    + " );";
            ArchiveDatabase.getInstance().execSql(replace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteArchive(String archiveFile) {
        if (TextUtils.isEmpty(archiveFile)) {
            return;
        }

        try {
            archiveFile = PathUtils.convertPath(archiveFile);
            String deleteSql = "delete from archive_lists"
                    + " where "
                    + "archive_path = "
                    + DatabaseUtils.sqlEscapeString(archiveFile) + ";";

            ArchiveDatabase.getInstance().execSql(deleteSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
