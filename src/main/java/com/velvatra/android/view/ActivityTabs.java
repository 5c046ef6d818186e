package com.velvatra.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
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

    public ActivityTabs(Context context, BrowserConfig config, FileViewCallback callback) {
        super(context);
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.config = config != null ? config : new BrowserConfig();
        this.fileViewCallback = callback;
        initView();
    }

    /** Runs once the page's views exist and its fields are set. */
    protected void initView() {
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

    public void browseTo(String path) {
        browseTo(path, null);
    }

    public void browseTo(String path, TypedMap extras) {
        FileEntry2 file = FileSystem.getInstance().getFileEntry(path);
        if (file == null) {
            currentPath = path;
            if (fileViewCallback != null) {
                fileViewCallback.onBrowseFinished(this, false);
            }
            return;
        }
        browseTo(file, extras);
    }

    /** Goes to the location; the default shows it through showFiles and reports success. */
    protected void browseTo(FileEntry2 nextFile, TypedMap typedMap) {
        currentFile = nextFile;
        currentPath = nextFile.getPath();
        for (int i = visited.size() - 1; i >= 0; i--) {
            if (visited.get(i).getPath().equals(currentPath)) {
                visited.remove(i);
            }
        }
        visited.add(nextFile);
        onPrepare();
        showFiles(nextFile, typedMap);
        if (pathListener != null) {
            pathListener.onPathChanged(currentPath, true);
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
    public View getAddressBarContainer() {
        return activity == null ? null : activity.findViewById(R.id.address_bar_container);
    }

    /** Told when the address bar is hidden for this page's location. */
    public void onAddressBarHidden() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
