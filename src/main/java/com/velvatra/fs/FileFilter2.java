/*
 * Category filters for browsing: each nested class checks one condition in memory against either a
 * FileEntry2 (accept) or a FileEntity (accepts), and tag writes the matching condition into a
 * QueryParams. Extension filters take the lowercased extension from the path, folder filters look
 * for a marker in the lowercased path, and the two time filters compare against one clock reading
 * shared through timeCache. The base defaults accept every FileEntity and report that no query
 * field can stand in.
 */
package com.velvatra.fs;

import app.ui.FileEntity;
import app.ui.QueryParams;
import app.ui.TextDetector;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.util.SizeFormatter;

/**
 * Base of the browse filters. Each subclass tests entries in memory through accept, and through
 * tag can also put the same condition into a search query.
 */
public abstract class FileFilter2 implements FileFilter {

    /**
     * One clock for all time filters, so filters evaluated within the same second compare against
     * the same cutoff.
     */
    public static final TimeCache timeCache = new TimeCache();
    
    public boolean accepts(FileEntity file) {
        return true;
    }
    
    // return false if the fileFilter cannot be substituted by tag field on search query
    public boolean tag(final QueryParams query) {
        return false;
    }

    public static class DocumentFilter extends FileFilter2 {
        @Override
        public boolean tag(QueryParams query) {
            // Sets the same category number that accept and accepts look up in TextDetector, so
            // query results and in-memory results agree.
            query.setCategory(Integer.valueOf(2));
            return true;
        }

        @Override
        public boolean accept(FileEntry2 file) {
            // The extension is taken from the lowercased path and given a leading dot before
            // lookup, so the test ignores case.
            return TextDetector.categoryOf("."+ SizeFormatter.getExtension(file.getPath().toLowerCase())) == 2;
        }

        @Override
        public boolean accepts(FileEntity file) {
            return TextDetector.categoryOf("."+ SizeFormatter.getExtension(file.getPath().toLowerCase())) == 2;
        }
    }

    public static class ArchiveFilter extends FileFilter2 {
        @Override
        public boolean tag(QueryParams query) {
            query.setCategory(Integer.valueOf(1));
            return true;
        }

        @Override
        public boolean accept(FileEntry2 file) {
            return TextDetector.categoryOf("."+ SizeFormatter.getExtension(file.getPath().toLowerCase())) == 1;
        }

        @Override
        public boolean accepts(FileEntity file) {
            return TextDetector.categoryOf("."+ SizeFormatter.getExtension(file.getPath().toLowerCase())) == 1;
        }
    }

    public static class AudioFilter extends FileFilter2 {
        @Override
        public boolean tag(QueryParams query) {
            // Query extensions carry a leading dot while the array below holds bare ones; adding a
            // format means updating both.
            query.addExtension(".amr");
            query.addExtension(".wav");
            return true;
        }
        
        private static final String[] extensions = {
            "amr",
            "wav"
        };
        @Override
        public boolean accept(FileEntry2 file) {
            // Example: "Memo.WAV" lowercases to "memo.wav", its extension "wav" matches the second
            // entry and the entry is accepted.
            String lowerCase = SizeFormatter.getExtension(file.getPath().toLowerCase());
            for (String s : extensions) {
                if (s.equals(lowerCase)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean accepts(FileEntity file) {
            String lowerCase = SizeFormatter.getExtension(file.getPath().toLowerCase());
            for (String s : extensions) {
                if (s.equals(lowerCase)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class PicturesFilter extends FileFilter2 {
        @Override
        public boolean tag(QueryParams query) {
            query.setGroupName("Pictures");
            return true;
        }

        @Override
        public boolean accept(FileEntry2 file) {
            // The path is canonicalized and lowercased before the search, so "/Pictures/" matches
            // in any case anywhere in the path; accepts tests the FileEntity's plain path instead
            // of an absolute one.
            return PathUtils.canonicalPath(file.getAbsolutePath()).toLowerCase().contains("/pictures/");
        }

        @Override
        public boolean accepts(FileEntity file) {
            return PathUtils.canonicalPath(file.getPath()).toLowerCase().contains("/pictures/");
        }
    }

    public static class ScreenshotFilter extends FileFilter2 {
        @Override
        public boolean tag(QueryParams query) {
            query.setGroupName("Screenshots");
            return true;
        }
        
        /**
         * Any one marker found in the lowercased canonical path accepts the entry; such paths also
         * satisfy PicturesFilter.
         */
        private static final String[] pathMarkers  = {
            "/pictures/screenshots/"
        };
        
        @Override
        public boolean accept(FileEntry2 file) {
            String filePath = PathUtils.canonicalPath(file.getAbsolutePath()).toLowerCase();
            for (int i = 0; i < pathMarkers.length; i += 1) {
                String marker = pathMarkers[i];
                if (filePath.contains(marker)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean accepts(FileEntity file) {
            String filePath = PathUtils.canonicalPath(file.getPath()).toLowerCase();
            for (int i = 0; i < pathMarkers.length; i += 1) {
                String marker = pathMarkers[i];
                if (filePath.contains(marker)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class DcimFilter extends FileFilter2 {
        @Override
        public boolean tag(QueryParams query) {
            query.setGroupName("DCIM");
            return true;
        }

        @Override
        public boolean accept(FileEntry2 file) {
            return PathUtils.canonicalPath(file.getAbsolutePath()).toLowerCase().contains("/dcim/");
        }

        @Override
        public boolean accepts(FileEntity file) {
            return PathUtils.canonicalPath(file.getPath()).toLowerCase().contains("/dcim/");
        }
    }

    public static class DownloadFilter extends FileFilter2 {
        @Override
        public boolean tag(QueryParams query) {
            query.setGroupName("Download");
            return true;
        }

        @Override
        public boolean accept(FileEntry2 file) {
            // Unlike the other folder filters, the path is only lowercased, not canonicalized.
            return file.getPath().toLowerCase().contains("/download/");
        }

        @Override
        public boolean accepts(FileEntity file) {
            return file.getPath().toLowerCase().contains("/download/");
        }
    }

    public static class LastWeekFilter extends FileFilter2 {
        /**
         * 7 * 24 * 3600_000 = 604,800,000 ms, computed in int arithmetic, which still fits below
         * Integer.MAX_VALUE.
         */
        private final long windowMillis = 7 * 24 * 3600_000;

        @Override
        public boolean tag(QueryParams query) {
            query.setModifiedAfter(timeCache.currentTime() - windowMillis, null);
            return true;
        }

        @Override
        public boolean accept(FileEntry2 file) {
            // Example: with a cached time of 1,000,000,000,000 the cutoff is 999,395,200,000, and
            // an entry modified exactly then is kept because the test is inclusive.
            return file.getModifiedTime() >= timeCache.currentTime() - windowMillis;
        }

        @Override
        public boolean accepts(FileEntity file) {
            return file.getModifiedTime() >= timeCache.currentTime() - windowMillis;
        }
    }

    public static class LastThreeDaysFilter extends FileFilter2 {
        /**
         * 3 * 24 * 3600_000 = 259,200,000 ms; this filter uses creation time rather than
         * modification time, both in tag and in the tests.
         */
        private final long windowMillis = 3 * 24 * 3600_000;

        @Override
        public boolean tag(QueryParams query) {
            query.setCreatedAfter(timeCache.currentTime() - windowMillis, null);
            return true;
        }

        @Override
        public boolean accept(FileEntry2 file) {
            return file.getCreatedTime() >= timeCache.currentTime() - windowMillis;
        }

        @Override
        public boolean accepts(FileEntity file) {
            return file.getTimeCreated() >= timeCache.currentTime() - windowMillis;
        }
    }
    
    
    // shared clock value, refreshed at most once per second
    static class TimeCache {

        /**
         * The reset thread clears this outside the lock, so volatile makes the change visible to
         * callers of currentTime.
         */
        private volatile boolean refreshing = false;
        private long lastTime = System.currentTimeMillis();

        private TimeCache() {}

        /**
         * Each refresh starts one thread that waits one second and then clears the flag; if the
         * wait is interrupted the flag is still cleared, just sooner.
         */
        private void scheduleReset() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    refreshing = false;
                }
            }).start();
        }

        /**
         * Synchronized so only the first caller after a reset takes a new reading and starts a
         * reset thread; every caller until the flag clears gets that same lastTime.
         */
        public synchronized long currentTime() {
            if (!refreshing) {
                lastTime = System.currentTimeMillis();
                refreshing = true;
                scheduleReset();
            }
            return lastTime;
        }
    }
}
