/*
 * Computes storage usage figures for one path. Each kind of figure (big, new, redundant, media,
 * per-app and all files, plus a per-category overview) is filled by its own background task, which
 * stores the result in a field and reports a numeric code to the callback. While no paths are
 * excluded, the getters return the stored field if it is set, or else a quick query. Once
 * addExcludedFiles has added any path, they clear the stored field and run full list queries
 * passed through filterExcluded, which also drops entries whose files no longer exist.
 */
package app.ui;

import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Pair;

import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.FileEntry2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StorageUsageCalculator {
    private static final String TAG = "";

    private final String path;
    private final CacheCleaner.ScanListener callback;

    private final AnalysisReader fileQuery;
    private final CategoryStatsReader mediaSizeQuery;
    /**
     * Filled only by addExcludedFiles and never shrunk here. Once non-empty, every getter takes
     * the filtered full-list branch.
     */
    private final Set<String> excludedPaths; // 用户排除的文件

    /**
     * Each field holds the result of one background task. The matching getter returns it directly
     * while nothing is excluded, and clears it once something is.
     */
    private AnalysisResult cacheUsage;
    private AnalysisResult junkUsage;
    private AnalysisResult tempUsage;

    private AnalysisResult mediaUsage;
    private AnalysisResult thumbnailUsage;
    private AnalysisResult logUsage;

    /**
     * Category key to count and size, filled by the overview task for non-category paths and
     * returned as-is on later calls.
     */
    private Map<String, AnalysisResult> overviewCache;

    public StorageUsageCalculator(final String path, final CacheCleaner.ScanListener callback) {
        this.path = path;
        this.callback = callback;

        fileQuery = new AnalysisReader();
        mediaSizeQuery = new CategoryStatsReader();

        excludedPaths = new HashSet<>();
    }

    /**
     * Only closes the two readers; tasks already queued or running on the executor are not removed
     * by this method.
     */
    public synchronized void cancel() {
        Logger.info(TAG, "cancel...");
        fileQuery.close();
        mediaSizeQuery.close();
    }

    /**
     * 在后台线程中启动各项扫描，每项完成后回调
     */
    public synchronized void start() {
        Logger.info(TAG, "start...");
        // A single start time is shared by every task, so each log shows milliseconds since
        // start() rather than that task's own duration.
        final long startTime = System.currentTimeMillis();

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cacheUsage = getBigFiles(path);
                if (callback != null){
                    // Callback codes: 1 big files, 2 new files, 3 redundant files, 0 overview or
                    // media, 4 per-app, 5 all files.
                    callback.onScanResult(path, 1, false);
                }
                long endTime = System.currentTimeMillis();

                Logger.e(TAG, "" + (endTime - startTime));
            }
        });

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                junkUsage = getNewFiles(path);
                if (callback != null){
                    callback.onScanResult(path, 2, false);
                }
                long endTime = System.currentTimeMillis();

                Logger.e(TAG, "" + (endTime - startTime));
            }
        });

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                tempUsage = getRedundantFiles(path);
                if (callback != null){
                    callback.onScanResult(path, 3, false);
                }
                long endTime = System.currentTimeMillis();

                Logger.e(TAG, "" + (endTime - startTime));
            }
        });

        // Non-category paths get only the overview task in addition to the three above, and return
        // before the media, per-app and all-files tasks are queued.
        if (!PathUtils.isCategoryPath(path)) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    overviewCache = getAllOccupancyOverview(path);
                    if (callback != null){
                        callback.onScanResult(path, 0, false);
                    }
                    long endTime = System.currentTimeMillis();

                    Logger.e(TAG, "" + (endTime - startTime));
                }
            });

            return;
        }

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Music and audio paths query category 2 directly rather than going through
                // getMediaUsage, which would pick the same category.
                if (PathUtils.isMusicPath(path)
                        || PathUtils.isAudioPath(path)) {
                    Pair<Integer, Long> pair = mediaSizeQuery.queryCategory(2);

                    // The pair holds the count first and the size second.
                    mediaUsage = new AnalysisResult(0, pair.first, pair.second);
                } else {
                    // 多媒体数量|缓存空间
                    mediaUsage = getMediaUsage(path);
                }
                if (callback != null){
                    callback.onScanResult(path, 0, false);
                }
                long endTime = System.currentTimeMillis();

                Logger.e(TAG, "" + (endTime - startTime));
            }
        });

        // The per-app and all-files tasks run only for category paths that are neither music nor
        // audio.
        if (!PathUtils.isMusicPath(path) && !PathUtils.isAudioPath(path)) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    thumbnailUsage = getAppFiles(path);
                    if (callback != null){
                        callback.onScanResult(path, 4, false);
                    }
                    long endTime = System.currentTimeMillis();

                    Logger.e(TAG, "" + (endTime - startTime));
                }
            });

            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    logUsage = getAllFiles(path);
                    if (callback != null){
                        callback.onScanResult(path, 5, false);
                    }
                    long endTime = System.currentTimeMillis();

                    Logger.e(TAG, "" + (endTime - startTime));
                }
            });
        }
    }

    /**
     * With nothing excluded, this returns the stored result or a quick query. Otherwise it clears
     * the stored result and returns the filtered full list.
     */
    public AnalysisResult getBigFiles(String path){
        if(excludedPaths.isEmpty()){
            // 已执行过
            if (cacheUsage != null) {
                return cacheUsage;
            }

            return fileQuery.getBigFilesQuickly(path);
        }

        // 用户排除的文件有改动，之前结果都不可做参考
        cacheUsage = null;
        return getBigFileList(path);
    }

    public AnalysisResult getBigFileList(String path) {
        if (excludedPaths.isEmpty()) {
            return fileQuery.getBigFileList(path);
        }

        // The full list is recounted by filterExcluded after removing excluded and missing files.
        AnalysisResult result = fileQuery.getBigFileList(path);
        return filterExcluded(result);
    }

    public AnalysisResult getNewFiles(String path) {
        if(excludedPaths.isEmpty()){
            // 已执行过
            if (junkUsage != null) {
                return junkUsage;
            }

            return fileQuery.getNewFilesQuickly(path);
        }

        // 用户排除的文件有改动，之前结果都不可做参考
        junkUsage = null;

        return getNewCreatedFileList(path);
    }

    public AnalysisResult getNewCreatedFileList(String path) {
        if (excludedPaths.isEmpty()) {
            return fileQuery.getNewCreatedFileList(path);
        }

        AnalysisResult result = fileQuery.getNewCreatedFileList(path);
        return filterExcluded(result);
    }

    public AnalysisResult getUnmodifiedFiles(String path) {
        return fileQuery.getUnmodifiedFilesQuickly(path);
    }

    public AnalysisResult getUnmodifiedFileList(String path) {
        return fileQuery.getUnmodifiedFileList(path);
    }

    /**
     * Copies from src only until dest holds two entries in total. For example, if dest already
     * holds one entry and src has five, one entry is added.
     */
    private void addSamples(List<FileEntry2> src, List<FileEntry2> dest) {
        for (FileEntry2 item : src) {
            if(dest.size() >= 2){
                break;
            }
            dest.add(item);
        }
    }

    /**
     * The excluded branch builds its result from the grouped lists. Samples come from whichever
     * groups the HashMap iterates first, so which two appear is not fixed.
     */
    public AnalysisResult getRedundantFiles(String path) {
        if (!excludedPaths.isEmpty()) {
            tempUsage = null;

            FileGroupMap result = getRedundantFileGroups(path);
            int emptyfileCount = result.getDirCount();
            int fileCount = result.getFileCount();
            long size = result.getSize();
            Map<String, List<FileEntry2>> files = result.getFileGroups();

            List<FileEntry2> samples = new ArrayList<>(2);
            for (Map.Entry<String, List<FileEntry2>> group : files.entrySet()) {
                if (samples.size() >= 2) {
                    break;
                }

                addSamples(group.getValue(), samples);
            }

            return new AnalysisResult(samples, emptyfileCount, fileCount, size);
        }

        // 已执行过
        if (tempUsage != null) {
            return tempUsage;
        }

        List<FileEntry2> samples = new ArrayList<>(2);
        // The quick path adds tmp count and size first, then empty files, then empty-folder
        // counts. Samples are filled in that order until there are two.
        AnalysisResult result = fileQuery.getRedundantFilesQuickly(path);
        int count = result.getFileCount();
        long size = result.getSize();

        // tmp
        addSamples(result.getFiles(), samples);

        // emptyfile
        result = fileQuery.getEmptyFilesQuickly(path);
        count += result.getFileCount();
        size += result.getSize();

        if (samples.size() < 2) {
            addSamples(result.getFiles(), samples);
        }

        // tmp + emptyfile + emptyfolder
        int emptydirCount = 0;
        // Both the check and the empty-folder query use the path field, not the method parameter.
        if (!PathUtils.isCategoryPath(this.path)) {
            result = fileQuery.getEmptyFoldersQuickly(this.path);
            emptydirCount = result.getDirCount();

            if (samples.size() < 2) {
                addSamples(result.getFiles(), samples);
            }
        }

        // Empty folders add only to the directory count, not to the file count or size. For
        // example, 3 tmp files, 2 empty files and 4 empty folders give a count of 5 and an
        // emptydirCount of 4.
        return new AnalysisResult(samples, emptydirCount, count, size);
    }

    /**
     * Groups lists under scheme-like keys. Empty files are always included; tmp, log and empty
     * folders are included only when the path field is not a category path. Size sums only the tmp
     * and log lists, and the empty-folder list is not passed through filterExcluded.
     */
    public FileGroupMap getRedundantFileGroups(String path) {
        AnalysisResult result;

        if (excludedPaths.isEmpty()) {
            result = fileQuery.getEmptyFiles(path);
        } else {
            result = filterExcluded(fileQuery.getEmptyFiles(path));
        }

        String key = "emptyfile://";
        Map<String, List<FileEntry2>> data = new HashMap<>();
        data.put(key, result.getFiles());

        // The file count starts from the empty files, but their size is not added to the total.
        int emptyfileCount = result.getFileCount() + 0;
        int emptydirCount = 0;
        long size = 0;

        if (!PathUtils.isCategoryPath(this.path)) {
            // tmp
            if (excludedPaths.isEmpty()) {
                result = fileQuery.getRedundantFileList(path, ".tmp");
            } else {
                result = filterExcluded(fileQuery.getRedundantFileList(path, ".tmp"));
            }

            emptyfileCount += result.getFileCount();
            size += result.getSize();

            key = "tmp://";
            data.put(key, result.getFiles());

            // log
            if (excludedPaths.isEmpty()) {
                result = fileQuery.getRedundantFileList(path, ".log");
            } else {
                result = filterExcluded(fileQuery.getRedundantFileList(path, ".log"));
            }

            emptyfileCount += result.getFileCount();
            size += result.getSize();

            key = "log://";
            data.put(key, result.getFiles());

            result = fileQuery.getEmptyFolders(path);

            emptydirCount = result.getDirCount();

            // emptyfolder
            key = "emptyfolder://";
            data.put(key, result.getFiles());
        }

        return new FileGroupMap(data, emptydirCount, emptyfileCount, size);
    }

    /**
     * 各应用数据
     */
    public final AnalysisResult getAppFiles(String path) {
        DirectoryUsage data = getAppFileGroups(path);
        Map<FileCategory, AnalysisResult> groupMap = data.getResultMap();
        // Each sample is a category key rather than a file, so FileCategory entries stand in for
        // FileEntry2 samples. The directory count from getAppFileGroups is always 0.
        ArrayList<FileEntry2> samples = new ArrayList(groupMap.size());

        for (Map.Entry<FileCategory, AnalysisResult> group : groupMap.entrySet()) {
            samples.add(group.getKey());
        }

        return new AnalysisResult(samples, data.getDirCount(), data.getFileCount(), data.getSize());
    }

    /**
     * A file counts only if it is non-null, has a non-empty path that is not excluded, and still
     * exists on disk.
     */
    private boolean isValidFile(FileEntry2 info) {
        if(info == null){
            return false;
        }

        String path = info.getPath();

        if(TextUtils.isEmpty(path)){
            return false;
        }

        if(excludedPaths.contains(path)){
            return false;
        }

        File file = new File(path);
        return file.exists();
    }

    /**
     * 各应用数据
     */
    public final DirectoryUsage getAppFileGroups(String path) {
        // <包名 / 文件列表>列表
        Map<FileCategory, List<FileEntry2>> group = fileQuery.getFilesInApp(path);
        Map<FileCategory, AnalysisResult> groupMap = new HashMap<>();
        int fileCount = 0;
        long size = 0;

        // Each group keeps only valid files, and groups left empty are left out of the map. For
        // example, a group of 3 with one missing file gives a count of 2 and the length of those 2
        // files.
        for (FileCategory key : group.keySet()) {
            List<FileEntry2> samples = group.get(key);

            List<FileEntry2> sanuSamples = new ArrayList<>(samples.size());
            int groupCount = 0;
            long groupSize = 0;

            for(FileEntry2 info : samples){
                if (isValidFile(info)) {
                    groupCount++;
                    groupSize += info.getLength();
                    sanuSamples.add(info);
                } else {
                    // This logs the method's path argument, not the path of the skipped file.
                    Logger.e(TAG, "skip deleting file: " + path);
                }
            }

            if(!sanuSamples.isEmpty()){
                groupMap.put(key, new AnalysisResult(sanuSamples, 0, groupCount, groupSize));
            }

            fileCount += groupCount;
            size += groupSize;
        }

        return new DirectoryUsage(groupMap, 0, fileCount, size);
    }

    public final AnalysisResult getAllFiles(String path) {
        if (excludedPaths.isEmpty()) {
            // 已执行过
            if (logUsage != null) {
                return logUsage;
            }

            return fileQuery.getAllFilesQuickly(path);
        }

        // 用户排除的文件有改动，之前结果都不可做参考
        logUsage = null;

        // getAllFileList already applies filterExcluded when paths are excluded, and this passes
        // its output through filterExcluded once more.
        AnalysisResult result = getAllFileList(path);
        return filterExcluded(result);
    }

    public final AnalysisResult getAllFileList(String path) {
        if (excludedPaths.isEmpty()) {
            return fileQuery.getAllFiles(path);
        }

        AnalysisResult result = fileQuery.getAllFiles(path);
        return filterExcluded(result);
    }

    /**
     * Returns the stored mediaUsage if it is set; an empty path yields a zero result. Path kinds
     * map to category numbers: image 1, music or audio 2, video 3, download 4, torrent 6, and
     * anything else uses the generic query. The pair gives the count then the size.
     */
    public AnalysisResult getMediaUsage(String path) {
        if (mediaUsage != null) {
            return mediaUsage;
        }

        if (TextUtils.isEmpty(path)) {
            return new AnalysisResult(0L);
        }

        Pair<Integer, Long> pair;

        if (PathUtils.isImagePath(path)) {
            pair = mediaSizeQuery.queryCategory(1);
        } else if (PathUtils.isMusicPath(path) || PathUtils.isAudioPath(path)) {
            pair = mediaSizeQuery.queryCategory(2);
        } else if (PathUtils.isVideoPath(path)) {
            pair = mediaSizeQuery.queryCategory(3);
        } else if (PathUtils.isDownloadPath(path)) {
            pair = mediaSizeQuery.queryCategory(4);
        } else if (PathUtils.isTorrentPath(path)) {
            pair = mediaSizeQuery.queryCategory(6);
        } else {
            pair = mediaSizeQuery.queryGeneric();
        }

        return new AnalysisResult(0, pair.first, pair.second);
    }

    /**
     * 各分类占用大小
     */
    public Map<String, AnalysisResult> getAllOccupancyOverview(String path) {
        if (overviewCache != null) {
            return overviewCache;
        }

        long startTime = System.currentTimeMillis();
        Map<String, AnalysisResult> results = new HashMap<>();

        String where = buildWhere(path);
        Map<String, Pair<Integer, Long>> pairs = mediaSizeQuery.getAllMediaStats(where);
        long sumOccupancyFromVolume = 0;
        long occupancyFromVolume = 0;
        long sumOccupancyFromMedia = 0;

        for (Map.Entry<String, Pair<Integer, Long>> pair : pairs.entrySet()) {
            String key = pair.getKey();
            Pair<Integer, Long> value = pair.getValue();

            // The entry under the empty key is kept out of both the per-category results and the
            // media sum.
            if (key.equals("")) {
                sumOccupancyFromVolume = value.second;
                continue;
            }

            if (key.equals("file://")) {
                continue;
            }

            if (key.equals("encrypt://")) {
                continue;
            }

            sumOccupancyFromMedia += value.second;

            results.put(key, new AnalysisResult(0, value.first, value.second));

            Logger.e(TAG, "getAllOccupancyOverview: " + key + ", size|" + value.second);
        }

        // For all-storage paths, occupancy is summed over every storage path; otherwise only this
        // path's occupancy is used.
        if (PathUtils.isAllStoragePath(path)) {
            for (String s : FileFilters.getStoragePaths()) {
                occupancyFromVolume += CategoryStatsReader.getOccupancy(s);
                Logger.e(TAG, "getAllOccupancyOverview: mediaSize|" + sumOccupancyFromMedia + ", occupancy|" + occupancyFromVolume);
            }
        } else {
            occupancyFromVolume = CategoryStatsReader.getOccupancy(path);
            Logger.e(TAG, "getAllOccupancyOverview: mediaSize|" + sumOccupancyFromMedia + ", occupancy|" + occupancyFromVolume);
        }

        if (occupancyFromVolume == 0) {
            occupancyFromVolume = 0;
        } else {
            occupancyFromVolume = occupancyFromVolume - sumOccupancyFromMedia; // volume[path] - mediafiles
        }

        results.put("file://", new AnalysisResult(occupancyFromVolume));

        // With fewer than six keys, each default key missing from the map is added with a zero
        // result, so callers find those keys present.
        if (results.size() < 6) {
            String[] defaultKeys =
                    {
                            "",
                            "video://",
                            "music://",
                            "book://",
                            "apk://"};

            for (String key : defaultKeys) {
                if (results.get(key) == null) {
                    results.put(key, new AnalysisResult(0L));
                }
            }
        }

        long endTime = System.currentTimeMillis();
        Logger.e(TAG, "getAllOccupancyOverview: " + (endTime - startTime) + "");

        return results;
    }

    /**
     * Any non-empty list switches every getter to the filtered branch from then on, since
     * exclusions are never removed here.
     */
    public void addExcludedFiles(List<FileEntry2> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        for (FileEntry2 info : data) {
            excludedPaths.add(info.getPath());
        }
    }

    /**
     * Drops excluded entries and entries whose files are missing, then recounts. CustomNameFile
     * entries are counted in the second constructor argument and their lengths are not summed. An
     * empty list is returned unchanged. For example, four entries (one excluded, one missing, one
     * CustomNameFile, one ordinary 2048-byte file) leave two entries with counts 1 and 1 and a
     * size of 2048.
     */
    private AnalysisResult filterExcluded(AnalysisResult result) {
        List<FileEntry2> fileList = result.getFiles();

        if (fileList.isEmpty()) {
            return result;
        }

        List<FileEntry2> excludedList = new ArrayList<>(excludedPaths.size());
        long fileSize = 0;
        int customnameFilesCount = 0;
        int otherFilesCount = 0;

        for(FileEntry2 info : fileList){
            String path = info.getPath();
            // Entries with empty paths are not counted but stay in the list, because they are not
            // added to excludedList.
            if(TextUtils.isEmpty(path)){
                continue;
            }

            // 过滤特殊文件
            if(excludedPaths.contains(path)){
                Logger.e(TAG, "skip special file: " + path);
                excludedList.add(info);
                continue;
            }

            File file = new File(path);
            if(file.exists()){
                if(info instanceof CustomNameFile){
                    customnameFilesCount++;
                }else{
                    otherFilesCount++;
                    fileSize += file.length();
                }
            }else{
                Logger.e(TAG, "skip noexist file: " + info.getPath());
                excludedList.add(info);
            }
        }

        // removeAll edits the list obtained from the input result, which is then passed to the new
        // result.
        fileList.removeAll(excludedList);

        return new AnalysisResult(fileList, customnameFilesCount, otherFilesCount, fileSize);
    }

    private String buildWhere(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        path = PathUtils.normalizePath(path);

        if (PathUtils.isAllStoragePath(path)) {
            return null;
        }

        String volumeName = null;

        if (PathUtils.isLocalPath(path)) {
            volumeName = path;
        } else if (path.startsWith("file://")) {
            volumeName = PathUtils.toLocalPath(path);
        }

        String where = null;

        if (!TextUtils.isEmpty(volumeName)) {
            // The trailing slash keeps a sibling folder such as "/a/b2" from matching a range
            // meant for "/a/b".
            if (!volumeName.endsWith("/")) {
                volumeName += "/";
            }

            StringBuilder builder = new StringBuilder();
            builder.append("path");
            builder.append(">=");
            builder.append(DatabaseUtils.sqlEscapeString(volumeName));
            builder.append(" AND ");
            builder.append("path");
            builder.append("<");
            builder.append(DatabaseUtils.sqlEscapeString(volumeName));
            // The two deletions drop the closing quote and the trailing slash of the escaped
            // string. Appending "0'" gives an upper bound one character past '/', since '0'
            // directly follows '/' in character order. For example, '/storage/x/' becomes
            // path>='/storage/x/' AND path<'/storage/x0'.
            builder.deleteCharAt(builder.length() - 1);
            builder.deleteCharAt(builder.length() - 1);
            builder.append("0'");
            where = builder.toString();
        }

        Logger.e(TAG, "buildWhere: " + where);

        return where;
    }

}
