package com.velvatra.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.HistoryManager;
import com.velvatra.android.util.TypedMap;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;

import app.ui.BrowserConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the main screen's browser: a grid of entries of one location (a folder, the home
 * page, a category...). The main screen shows one page a window, tells it where to go with
 * browseTo, and hears through the FileViewCallback when it got there.
 */
public abstract class ActivityTabs extends FeaturedGridViewWrapper<FileEntry2> {

    /** Told when a page has finished going to a location. */
    public interface FileViewCallback {
        void onBrowseFinished(ActivityTabs view, boolean success);
    }

    /** Told when a file (not a folder) of a page is clicked. */
    public interface FileClickListener {
        void onFileClick(FileEntry2 file);
    }

    /** Told when a page's location changes. */
    public interface PathChangeListener {
        void onPathChanged(String path, boolean isLocalFile);

        void onPathChanged(String path, boolean isLocalFile, boolean isSwitchTab);
    }

    /** The row of a tab-like item in a page's list. */
    public static class TabHolder {
        public TextView label;
    }

    protected final Activity activity;
    protected final BrowserConfig config;
    protected final FileViewCallback fileViewCallback;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected FileEntry2 currentFile;
    protected String currentPath;
    protected PathChangeListener pathListener;
    /** The locations this page went to, oldest first, each once. */
    private final List<FileEntry2> visited = new ArrayList<>();
    private boolean shown;
    private boolean needsRefresh;
    /** Counts the requests to go somewhere; a server's answer to an older one is dropped. */
    private int browseSeq;

    public ActivityTabs(Context context, BrowserConfig config, FileViewCallback callback) {
        super(context);
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.config = config != null ? config : new BrowserConfig();
        this.fileViewCallback = callback;
        FileEntry2 storage = FileSystem.getInstance().getFileEntry(
                com.velvatra.android.util.PathUtils.getStoragePath());
        if (storage != null) {
            rootList.add(storage);
        }
        initView();
    }

    /** Runs once the page's views exist and its fields are set. */
    protected void initView() {
        if (emptyView != null) {
            emptyImage = (ImageView) emptyView.findViewById(R.id.content_empty_iv);
            emptyText = (TextView) emptyView.findViewById(R.id.content_empty_tv);
        }
        headerView = new View(context);
        initViews();
        initEmptyView();
        initAdapter();
        onInitDone();
    }

    /** initView under the name most pages override. */
    protected void initViews() {
    }

    /** Told once initViews has run. */
    protected void onInitDone() {
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public FileEntry2 getCurrentFile() {
        return currentFile;
    }

    public String getCurrentPath() {
        FileEntry2 file = getCurrentFile();
        return file != null ? file.getPath() : currentPath;
    }

    /** The location the page shows, as the window and the address bar name it. */
    public String getPath() {
        return getCurrentPath();
    }

    /** Shows these entries as a list the page was handed (a folder picker's folders). */
    public void setFolders(List<FileEntry2> folders) {
        setData(folders);
    }

    public void browseTo(String path) {
        browseTo(path, null);
    }

    public void browseTo(FileEntry2 file) {
        browseTo(file, null);
    }

    public void browseTo(final String path, final TypedMap extras) {
        final int seq = ++browseSeq;
        if (FileSystem.isNetPlace(path) && !FileSystem.isServerList(path)) {
            // a server is asked off the main thread; the page goes there once it has answered
            showBusy();
            new Thread() {
                @Override
                public void run() {
                    final FileEntry2 file = FileSystem.getInstance().getFileEntry(path);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (seq != browseSeq) {
                                return;
                            }
                            browseTo(path, file, extras);
                        }
                    });
                }
            }.start();
            return;
        }
        browseTo(path, FileSystem.getInstance().getFileEntry(path), extras);
    }

    private void browseTo(String path, FileEntry2 file, TypedMap extras) {
        if (file == null) {
            // The location could not be opened: the page no longer stands for the folder it
            // showed, so nothing is pasted there, and it shows none of its entries.
            currentFile = null;
            currentPath = path;
            setData(new ArrayList<FileEntry2>());
            hideProgress();
            if (fileViewCallback != null) {
                fileViewCallback.onBrowseFinished(this, false);
            }
            return;
        }
        browseTo(file, extras);
    }

    /** Goes to the location; the default shows it through showFiles and reports success. */
    protected void browseTo(FileEntry2 nextFile, TypedMap typedMap) {
        browseSeq++;
        currentFile = nextFile;
        currentPath = nextFile.getPath();
        for (int i = visited.size() - 1; i >= 0; i--) {
            if (visited.get(i).getPath().equals(currentPath)) {
                visited.remove(i);
            }
        }
        visited.add(nextFile);
        onPrepare();
        onLoadArguments(nextFile, typedMap);
        onLoad();
        showFiles(nextFile, typedMap);
        if (pathListener != null) {
            pathListener.onPathChanged(currentPath, !FileSystem.isNetPlace(currentPath));
        }
        if (fileViewCallback != null) {
            fileViewCallback.onBrowseFinished(this, true);
        }
    }

    protected void onPrepare() {
    }

    /** Lists the location's entries; pages that list nothing keep the default. */
    protected void showFiles(FileEntry2 dir, TypedMap info) {
    }

    /** The locations this page went to, the latest first, for the history list. */
    public HistoryManager.HistoryItem[] getHistoryItems() {
        HistoryManager.HistoryItem[] items = new HistoryManager.HistoryItem[visited.size()];
        for (int i = 0; i < items.length; i++) {
            FileEntry2 file = visited.get(visited.size() - 1 - i);
            items[i] = new HistoryManager.HistoryItem(file.getPath(), file.getName(), HistoryManager.TYPE_HISTORY);
        }
        return items;
    }

    public void refresh() {
        refresh(false);
    }

    public void refresh(boolean force) {
        FileEntry2 file = getCurrentFile();
        if (file != null) {
            showFiles(file, null);
        }
    }

    /** How the page lays out its entries: the grid type it sets. */
    protected int mode;
    /** The storage roots a page can list, the primary storage first. */
    protected final List<FileEntry2> rootList = new ArrayList<>();

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        setGridType(mode);
    }

    /** Told once the entries of a location are listed; result tells whether it could be read. */
    protected void onFilesLoaded(app.ui.LoadResult result, List<FileEntry2> files) {
    }

    /** Told when the entries the page shows have changed. */
    public void onListChanged(List<FileEntry2> files) {
    }

    /** Pages that pick a category in place of the path bar set it up here. */
    public void setupCategoryBar() {
    }

    /** The folder a page that shows a link resolves it to; null for pages of plain folders. */
    public FileEntry2 resolveFile() {
        return null;
    }

    public void setPathChangeListener(PathChangeListener listener) {
        this.pathListener = listener;
    }

    public void onFileCountChanged(int fileCount) {
    }

    public List<FileEntry2> getSelectedFiles() {
        return getSelectedItems();
    }

    public void showProgress() {
        showBusy();
    }

    public void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    public void setShown(boolean shown) {
        this.shown = shown;
        rootView.setVisibility(shown ? View.VISIBLE : View.GONE);
        setUserVisibleState(shown);
        if (shown) {
            onResumeShow();
        } else {
            onPauseShow();
        }
        if (!shown) {
            onHide();
        }
        if (shown && needsRefresh) {
            needsRefresh = false;
            refresh();
        }
    }

    /** A page that is not shown lists its folder again when it is next shown. */
    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public boolean isShown() {
        return shown;
    }

    /** The view holding the page's address bar, or null when the page has none. */
    /** The order the page lists its entries in: folders first, each group by name. */
    public java.util.Comparator<FileEntry2> getComparator() {
        return new app.ui.DefaultListOptions(true);
    }

    /** The view the page's content sits in, for a banner laid over it. */
    public View getContentContainer() {
        return getRootView();
    }

    public View getAddressBarContainer() {
        return activity == null ? null : activity.findViewById(R.id.address_bar_container);
    }

    /** Told when the address bar is hidden for this page's location. */
    public void onAddressBarHidden() {
    }

    public void onResume() {
        onResumeReset();
    }

    public void onStop() {
    }

    public void onPause() {
        onPaused();
    }

    public void onDestroy() {
        browseSeq++;
        handler.removeCallbacksAndMessages(null);
        onDestroyView();
        onRelease();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        onConfigChanged(newConfig);
    }

    // The hooks of the pages that show a feature (the log, the analysis) rather than a folder.

    /** The title the page's window shows. */
    protected String title;
    /** The location the page stands for. */
    protected FileEntry2 rootDirectory;

    public void setTitle(String title) {
        this.title = title;
    }

    /** Goes to a location that is no folder (the log, the analysis) with the page's arguments. */
    public void openLocation(String path, TypedMap extras) {
        browseTo(new com.velvatra.fs.CustomNameFile(path), extras);
    }

    /** The arguments the page is opened with (browseTo's extras), before it shows them. */
    protected void onLoadArguments(FileEntry2 file, TypedMap extras) {
        handleArguments(file, extras);
    }

    protected void handleArguments(FileEntry2 file, TypedMap extras) {
    }

    /** Told when the page goes to its location, after its arguments. */
    protected void onLoad() {
    }

    /** Told when the page is hidden. */
    public void onHide() {
    }

    public void onStart() {
    }

    public void onProgress(int position) {
    }

    protected void onPageSelected(int index) {
    }

    /** Told whenever the page is shown to the user or hidden. */
    public void setUserVisibleState(boolean isVisibleToUser) {
    }

    /** Told when the page is destroyed, to release what its views hold. */
    public void onDestroyView() {
    }

    public FileEntry2 getRootDirectory() {
        return rootDirectory != null ? rootDirectory : currentFile;
    }

    /** Told when the page is resumed, to drop state that only held while it was away. */
    protected void onResumeReset() {
    }

    public List<FileEntry2> getFileList() {
        return getItems();
    }

    public int getFileCount() {
        return getFileList() == null ? 0 : getFileList().size();
    }

    public void setActive(boolean active) {
    }

    public void refreshAdapter() {
        notifyDataChanged();
    }

    public void onConfigChanged(Configuration config) {
    }

    // The hooks of the pages with a view of their own (the cast devices, the encrypted files, the archive):
    // their views and adapter are made once after initViews, and they hear being shown, hidden and released.

    /** The empty-state image and text of a page that makes its own empty view. */
    protected ImageView emptyImage;
    protected TextView emptyText;
    /** A view the page puts above its list. */
    protected View headerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected java.util.Comparator<FileEntry2> fileComparator;
    protected final Handler uiHandler = handler;
    protected final Handler mainHandler = handler;

    /** Told when a page has loaded what it shows. */
    public interface LoadListener {
        void onLoaded(ActivityTabs page, boolean success);
    }

    protected LoadListener loadListener;
    /** Set when the page is to close once its loading ends. */
    protected boolean pendingClose;

    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    public boolean isPendingClose() {
        return pendingClose;
    }

    public void setPendingClose(boolean pendingClose) {
        this.pendingClose = pendingClose;
    }

    /** Makes the page's empty view (emptyView, emptyImage, emptyText). */
    protected void initEmptyView() {
    }

    /** Makes the page's list adapter. */
    protected void initAdapter() {
    }

    /** Told when the page's data has loaded. */
    protected void onDataLoaded() {
    }

    protected void showEmptyState() {
        showEmptyView();
    }

    protected void hideEmptyState() {
        hideEmptyView();
    }

    /** Shows the empty state when the list is empty, the list otherwise. */
    protected void updateEmptyState() {
        if (getItemCount2() == 0) {
            showEmptyState();
        } else {
            hideEmptyState();
        }
    }

    /** Told when the page is shown. */
    public void onResumeShow() {
        onViewShown();
    }

    /** Told when the page is hidden. */
    public void onPauseShow() {
        onViewHidden();
    }

    public void onViewShown() {
    }

    public void onViewHidden() {
    }

    /** Told when the page is paused. */
    protected void onPaused() {
    }

    /** Told when the page is destroyed, after its views; releases what it holds. */
    public void onRelease() {
    }

    /** Reports the page being opened, for statistics. */
    protected void reportEntryStatistics() {
    }

    /** The style the page's views take; 0 for the app's. */
    protected int getThemeResId() {
        return 0;
    }

    public void setViewMode(int viewMode) {
    }

    /** Told when the page's folder changes: it lists it again; scrollToTop asks to show its start. */
    public void onDirectoryChanged(boolean scrollToTop) {
        refresh();
    }

    /** Adds entries that arrived after the list was made. */
    public void appendPendingItems(List<FileEntry2> list) {
        List<FileEntry2> items = new ArrayList<FileEntry2>(getItems() == null ? new ArrayList<FileEntry2>() : getItems());
        items.addAll(list);
        setData(items);
    }

    /** Puts the entries in the comparator's order. */
    protected static void sortFiles(List<FileEntry2> files, java.util.Comparator<FileEntry2> comparator) {
        java.util.Collections.sort(files, comparator);
    }

    /** The location a search from this page looks in. */
    public String getFinderPath() {
        return getCurrentPath();
    }

    /** The page has loaded: its progress goes. */
    protected void updateLoadingState() {
        hideProgress();
    }
}
