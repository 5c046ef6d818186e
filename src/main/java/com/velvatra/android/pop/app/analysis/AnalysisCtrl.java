package com.velvatra.android.pop.app.analysis;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.android.util.Logger;
import com.velvatra.android.view.AnalysisPage;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.local.LocalFileEntry;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.AnalysisResult;
import app.ui.AppCacheInfo;
import app.ui.CacheCleaner;
import app.ui.CategoryRules;
import app.ui.CleanManager;
import app.ui.CleanPathUtils;
import app.ui.DeleteTask;
import app.ui.DirectoryEntry;
import app.ui.DirectoryUsage;
import app.ui.DuplicateFinder;
import app.ui.FileCategory;
import app.ui.FileChange;
import app.ui.FileFilters;
import app.ui.FileGroupMap;
import app.ui.FileIndexDatabase;
import app.ui.DiskScanner;
import app.ui.ListItem;
import app.ui.MediaScanCollector;
import app.ui.MediaScanListener;
import app.ui.StorageUsageCalculator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Runs the storage analysis of a path: indexes its files, then fills each card of the analysis
 * page with its result as the steps finish, and hands the result lists to the detail screens.
 * Step codes: 0 overview, 1 large files, 2 new files, 3 redundant files, 4 app files, 5 all files,
 * 6 folder sizes, 13 duplicate files; for the whole storage 7 junk files and 8 the recycle bin; for an
 * app's own analysis 9 its cache, 10 its processes and memory, 11 its sensitive permissions.
 */
public class AnalysisCtrl implements CacheCleaner.ScanListener {
    private static final String TAG = "AnalysisCtrl";

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_FINISHED = 2;

    private static final AnalysisCtrl INSTANCE = new AnalysisCtrl();

    public static AnalysisCtrl getInstance() {
        return INSTANCE;
    }

    private final CopyOnWriteArrayList<ListItem> results = new CopyOnWriteArrayList<>();
    private final List<AnalysisInfo> loadingItems = new ArrayList<>();
    private final Set<Integer> pendingSteps = Collections.synchronizedSet(new HashSet<Integer>());

    private volatile int state = STATE_IDLE;
    private volatile String lastPath;
    /** The app of an app's own analysis (its notification's tap), else null. */
    private volatile String packageName;
    private String queryPath;
    private AnalysisFilter filter;

    private volatile AnalysisPage page;

    private DiskScanner scanner;
    private StorageUsageCalculator calculator;
    private DuplicateFinder duplicateFinder;
    private MediaScanCollector folderCollector;

    private AnalysisCtrl() {
    }

    /** The page that shows the steps and cards of the analysis as they finish. */
    public void setPage(AnalysisPage page) {
        this.page = page;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public boolean isFinished() {
        return state == STATE_FINISHED;
    }

    public String getLastPath() {
        return lastPath;
    }

    /**
     * The cards of the last finished analysis, or null while none is finished.
     */
    public CopyOnWriteArrayList<ListItem> getResults() {
        return isFinished() ? results : null;
    }

    public List<AnalysisInfo> getLoadingItems() {
        return loadingItems;
    }

    /**
     * The Analyze button of the home page: analyses the whole storage.
     */
    public void onAnalysisClick(boolean fromNotification, String where) {
        Logger.log(TAG, "onAnalysisClick: " + where);
        startAnalysis("/", (AnalysisFilter) null, where);
    }

    public void analyze(String path, AnalysisFilter filter) {
        startAnalysis(path, filter, null);
    }

    public void startAnalysis(String path, AnalysisFilter filter) {
        startAnalysis(path, filter, null);
    }

    /**
     * Starts the analysis of a path and shows the analysis page, which follows this run.
     */
    public void startAnalysis(String path, AnalysisFilter filter, String where) {
        Logger.log(TAG, "startAnalysis: " + path + " from " + where);
        reset();
        startAnalysis(path, null, null, filter);
        FileExplorerActivity activity = FileExplorerActivity.getInstance();
        if (activity != null) {
            activity.openPath("analysis://");
        }
    }

    public synchronized void startAnalysis(String path, String appName, String packageName, AnalysisFilter filter) {
        stop();
        this.lastPath = path;
        this.packageName = PathUtils.isAppPath(path) ? packageName : null;
        this.filter = filter;
        this.queryPath = queryPathOf(path);
        this.state = STATE_LOADING;
        results.clear();
        results.addAll(AnalysisCardFactory.createCards(path, appName));

        calculator = new StorageUsageCalculator(queryPath, this);
        duplicateFinder = new DuplicateFinder(path, this);
        folderCollector = new MediaScanCollector(path, this);

        pendingSteps.clear();
        pendingSteps.addAll(Arrays.asList(0, 1, 2, 3, 6, 13));
        if (PathUtils.isCategoryPath(queryPath) && !PathUtils.isMusicPath(queryPath) && !PathUtils.isAudioPath(queryPath)) {
            pendingSteps.addAll(Arrays.asList(4, 5));
        }
        // the steps of the cards that the calculator has no step for
        List<Integer> ownSteps = new ArrayList<>();
        if (path == null || PathUtils.isRootPath(path)) {
            ownSteps.addAll(Arrays.asList(4, 5, 7, 8));
        } else if (this.packageName != null) {
            ownSteps.addAll(Arrays.asList(9, 10, 11));
        }
        pendingSteps.addAll(ownSteps);
        loadingItems.clear();
        addLoadingItem(0, R.string.disk_analysis);
        addLoadingItem(1, R.string.largefile_card_title);
        addLoadingItem(2, R.string.newcreatefile_card_title);
        addLoadingItem(3, R.string.redundancyfile_card_title);
        addLoadingItem(13, R.string.duplicatefile_card_title);

        List<String> roots = indexRoots(path);
        scanner = new DiskScanner(roots.isEmpty() ? path : roots.get(0));
        scanner.addListener(FileIndexDatabase.getInstance());
        scanner.addListener(new IndexReaders(calculator, ownSteps));
        scanner.addListener(duplicateFinder);
        scanner.addListener(folderCollector);
        scanner.start(roots);
    }

    private void addLoadingItem(int code, int label) {
        AnalysisInfo info = new AnalysisInfo();
        info.count = code;
        info.label = FexApplication.getInstance().getString(label);
        loadingItems.add(info);
    }

    /**
     * The folders to index: the storage roots for the whole storage, else the folder itself.
     */
    private static List<String> indexRoots(String path) {
        if (path == null || PathUtils.isRootPath(path) || PathUtils.isAllStoragePath(path) || !PathUtils.isLocalPath(path)) {
            return FileFilters.getRootPaths();
        }
        return Collections.singletonList(PathUtils.toLocalPath(PathUtils.normalizePath(path)));
    }

    /**
     * Runs the index readers once the scan has written every folder into the index.
     */
    private class IndexReaders implements MediaScanListener {
        private final StorageUsageCalculator calculator;
        private final List<Integer> ownSteps;
        private final AtomicBoolean done = new AtomicBoolean(false);

        IndexReaders(StorageUsageCalculator calculator, List<Integer> ownSteps) {
            this.calculator = calculator;
            this.ownSteps = ownSteps;
        }

        @Override
        public void start(List<String> roots) {
        }

        @Override
        public void enqueue(FileChange change) {
        }

        @Override
        public void stop() {
            if (done.compareAndSet(false, true)) {
                calculator.start();
                if (!ownSteps.isEmpty()) {
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            for (int step : ownSteps) {
                                onScanResult(lastPath, step, false);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onScanResult(String path, int type, boolean cancelled) {
        if (cancelled || state != STATE_LOADING) {
            return;
        }
        final ListItem card = fillCard(type);
        final boolean finished;
        synchronized (this) {
            pendingSteps.remove(type);
            finished = pendingSteps.isEmpty() && state == STATE_LOADING;
            if (finished) {
                if (filter != null) {
                    List<ListItem> kept = filter.filter(new ArrayList<ListItem>(results));
                    results.retainAll(kept);
                }
                state = STATE_FINISHED;
            }
        }
        final AnalysisPage shown = page;
        if (shown != null) {
            final int code = type;
            BackgroundExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (card != null || !finished) {
                        shown.updateItem(code, card);
                    }
                    if (finished) {
                        shown.showResult(true);
                    }
                }
            });
        }
    }

    /**
     * Puts a step's result on the cards it belongs to; returns the first of them.
     */
    private ListItem fillCard(int type) {
        String[] names;
        Object result;
        switch (type) {
            case 0:
                // the storage used by each category, a category's own media usage, or an app's files
                names = new String[] {"pandect"};
                result = packageName != null ? filesUnder(CategoryRules.getAppFolders(packageName))
                        : PathUtils.isCategoryPath(queryPath) ? calculator.getMediaUsage(queryPath)
                        : calculator.getAllOccupancyOverview(queryPath);
                break;
            case 1:
                names = new String[] {"largefile"};
                result = calculator.getBigFiles(queryPath);
                break;
            case 2:
                names = new String[] {"newcreate"};
                result = calculator.getNewFiles(queryPath);
                break;
            case 3:
                names = new String[] {"redundancy"};
                result = calculator.getRedundantFiles(queryPath);
                break;
            case 4:
                names = new String[] {"appcatalog", "apprelationfile"};
                // an app's own analysis counts the files in its folders
                result = packageName != null ? filesUnder(CategoryRules.getAppFolders(packageName))
                        : calculator.getAppFiles(queryPath);
                break;
            case 5:
                names = new String[] {"catalog", "allfile"};
                result = calculator.getAllFiles(queryPath);
                break;
            case 7: {
                // what the junk cleaner finds: the cache folders and the thumbnails
                names = new String[] {"junk"};
                List<String> junk = new ArrayList<>(CleanPathUtils.getCacheDirPaths());
                junk.addAll(CleanManager.getThumbnailPaths());
                result = filesUnder(junk);
                break;
            }
            case 8:
                names = new String[] {"recycle_bin"};
                result = filesUnder(Collections.singletonList(DeleteTask.RECYCLE_DIR));
                break;
            case 9:
                names = new String[] {"cache"};
                result = filesUnder(appCacheFolders(packageName));
                break;
            case 10:
                names = new String[] {"internal_storage"};
                result = appUsage(packageName);
                break;
            case 11:
                names = new String[] {"sensitive_permission"};
                result = sensitivePermissions(packageName);
                break;
            case 13:
                names = new String[] {"duplicate"};
                result = duplicateFinder.queryGroups(lastPath, 2);
                break;
            default:
                return null;
        }
        ListItem first = null;
        for (ListItem card : results) {
            if (Arrays.asList(names).contains(card.getSubName())) {
                card.putExtra("result", result);
                if (first == null) {
                    first = card;
                }
            }
        }
        return first;
    }

    /**
     * The files below some folders, hidden ones too, with their count and size.
     */
    private static AnalysisResult filesUnder(List<String> folders) {
        List<FileEntry2> files = new ArrayList<>();
        long size = 0;
        List<File> pending = new ArrayList<>();
        for (String folder : folders) {
            pending.add(new File(folder));
        }
        while (!pending.isEmpty()) {
            File[] children = pending.remove(pending.size() - 1).listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    pending.add(child);
                } else {
                    files.add(new LocalFileEntry(child));
                    size += child.length();
                }
            }
        }
        return new AnalysisResult(files, 0, files.size(), size);
    }

    private static List<String> appCacheFolders(String packageName) {
        List<String> caches = new ArrayList<>();
        for (String folder : CategoryRules.getAppFolders(packageName)) {
            caches.add(folder + "/cache");
        }
        return caches;
    }

    /**
     * The app's processes, cache and memory, as its notification tells them; null once it is
     * uninstalled.
     */
    private static String appUsage(String packageName) {
        Context context = FexApplication.getInstance();
        AppAnalyzer.AppUsage usage = AppAnalyzer.measureUsage(context,
                new AppCacheInfo(packageName, new ArrayList<DirectoryEntry>()));
        if (usage == null) {
            return null;
        }
        long cache = filesUnder(appCacheFolders(packageName)).getTotalSize();
        return context.getString(R.string.analysis_app_notification_text, usage.processCount,
                SizeFormatter.format(cache), SizeFormatter.format(usage.memorySize));
    }

    /**
     * The sensitive permissions the app asks for (those the permission list describes), by their
     * descriptions; null once it is uninstalled.
     */
    private static String sensitivePermissions(String packageName) {
        Context context = FexApplication.getInstance();
        String[] requested;
        try {
            requested = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        JSONObject described = AppAnalyzer.loadPermissionsJson();
        List<String> names = new ArrayList<>();
        if (requested != null && described != null) {
            for (String permission : requested) {
                if (described.has(permission)) {
                    names.add(AppAnalyzer.parsePermission(described, permission).description);
                }
            }
        }
        return names.isEmpty() ? context.getString(R.string.app_sensitive_none) : TextUtils.join(", ", names);
    }

    public void onPause() {
    }

    public void onPageHidden() {
    }

    /**
     * Stops a running analysis; what it found so far stays.
     */
    public synchronized void stop() {
        if (scanner != null && state == STATE_LOADING) {
            scanner.cancel();
            duplicateFinder.cancel();
            calculator.cancel();
            state = STATE_IDLE;
        }
    }

    public synchronized void reset() {
        stop();
        state = STATE_IDLE;
        lastPath = null;
        results.clear();
        loadingItems.clear();
    }

    private static StorageUsageCalculator calculatorFor(String path) {
        AnalysisCtrl ctrl = getInstance();
        if (ctrl.calculator != null && TextUtils.equals(path, ctrl.lastPath)) {
            return ctrl.calculator;
        }
        return new StorageUsageCalculator(queryPathOf(path), null);
    }

    /**
     * The index readers look a local folder up by its file:// form.
     */
    private static String queryPathOf(String path) {
        return PathUtils.isLocalPath(path) ? "file://" + PathUtils.normalizePath(path) : path;
    }

    /**
     * The full list behind a card, for its detail screen.
     */
    public static AnalysisResult getResult(String path, String type, String resultId) {
        StorageUsageCalculator calc = calculatorFor(path);
        String query = queryPathOf(path);
        switch (type) {
            case "largefile":
                return calc.getBigFileList(query);
            case "newcreate":
                return calc.getNewCreatedFileList(query);
            case "redundancy":
                return calc.getRedundantFileGroups(query);
            case "allfile":
            case "catalog":
                return calc.getAllFileList(query);
            case "appcatalog":
            case "apprelationfile":
                return calc.getAppFileGroups(query);
            case "duplicate": {
                AnalysisCtrl ctrl = getInstance();
                return ctrl.duplicateFinder == null ? null : ctrl.duplicateFinder.queryAll(path);
            }
            default: {
                // the cards that the index has no list for (the recycle bin, an app's cache) keep their files
                AnalysisCtrl ctrl = getInstance();
                for (ListItem card : ctrl.results) {
                    if (TextUtils.equals(path, ctrl.lastPath) && type.equals(card.getSubName())
                            && card.getExtra("result") instanceof AnalysisResult) {
                        return (AnalysisResult) card.getExtra("result");
                    }
                }
                return null;
            }
        }
    }

    /**
     * The files of one group of a grouped result (resultId names the group), else all its files.
     */
    public static List<FileEntry2> getResultFiles(String type, AnalysisResult result, String resultId) {
        if (result instanceof FileGroupMap && resultId != null) {
            return ((FileGroupMap) result).getFileGroups().get(resultId);
        }
        return result.getFiles();
    }

    /**
     * The app folders under a path, each with its files.
     */
    public static AnalysisResult create(String path, String category, Object options) {
        String app = getInstance().packageName;
        if (app == null || !PathUtils.isAppPath(path)) {
            return calculatorFor(path).getAppFileGroups(queryPathOf(path));
        }
        // an app's own analysis lists that app's folders of the storage's index
        Map<FileCategory, AnalysisResult> groups = new HashMap<>();
        for (Map.Entry<FileCategory, AnalysisResult> group
                : calculatorFor("/").getAppFileGroups(queryPathOf("/")).getResultMap().entrySet()) {
            if (app.equals(group.getKey().appInfo.packageName)) {
                groups.put(group.getKey(), group.getValue());
                return new DirectoryUsage(groups, 0, group.getValue().getFileCount(), group.getValue().getTotalSize());
            }
        }
        return new DirectoryUsage(groups, 0, 0, 0);
    }

    /**
     * The sub-folders and files of a folder of the last analysis with their sizes, largest first
     * (sortOrder 0) or by name; hidden ones only when asked.
     */
    public static AnalysisResult getFolderResult(String path, int sortOrder, boolean showHidden) {
        MediaScanCollector collector = getInstance().folderCollector;
        if (collector == null) {
            return null;
        }
        String dir = path.endsWith("/") ? path : path + "/";
        DirectoryEntry entry = collector.getEntry(dir);
        if (entry == null) {
            return null;
        }
        List<FileEntry2> children = new ArrayList<>();
        for (FileEntry2 child : entry.listChildren()) {
            if (showHidden || !child.getName().startsWith(".")) {
                children.add(child);
            }
        }
        if (sortOrder != 0) {
            Collections.sort(children, new Comparator<FileEntry2>() {
                @Override
                public int compare(FileEntry2 a, FileEntry2 b) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
        }
        return new AnalysisResult(children, entry.getFolderCount(), entry.getFileCount(), entry.getLength());
    }
}
