package com.velvatra.android.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.TypedMap;
import com.velvatra.fs.FileEntry;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.FileSystemException;

import app.ui.BrowserConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A page that lists a folder of the file system as a grid (or a one-column list) of entries,
 * folders first, each group by name. Clicking a folder goes into it; goUp goes back out.
 */
public abstract class BaseFolderGridView extends ActivityTabs {

    /** The views of one entry. */
    public static class BaseItemHolder extends GridViewHolder {
        public BaseItemHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_file_icon);
            title = (TextView) view.findViewById(R.id.item_file_name);
            checkBox = (CheckBox) view.findViewById(R.id.item_file_checkbox);
            if (icon == null) {
                // the plain picture cells name their views icon, title and checkbox
                icon = (ImageView) view.findViewById(R.id.icon);
                title = (TextView) view.findViewById(R.id.title);
                checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            }
            dragGrid = view;
        }
    }

    protected FileClickListener fileClickListener;
    private boolean canGoUp = true;
    private int itemTextColor;

    private final Comparator<FileEntry2> comparator = new Comparator<FileEntry2>() {
        @Override
        public int compare(FileEntry2 a, FileEntry2 b) {
            if (a.isDirectory() != b.isDirectory()) {
                return a.isDirectory() ? -1 : 1;
            }
            return a.getName().compareToIgnoreCase(b.getName());
        }
    };

    public BaseFolderGridView(Context context, BrowserConfig config, FileViewCallback callback) {
        super(context, config, callback);
        onCreated();
    }

    /** canGoUp: whether going up leaves the page's top folder. */
    public BaseFolderGridView(Context context, BrowserConfig config, FileViewCallback callback, boolean canGoUp) {
        this(context, config, callback);
        setCanGoUp(canGoUp);
    }

    // The members of a page that lists entries of its own making (an archive's content): the entries it
    // shows, and how it goes up and lists again.

    /** The entries the page shows, as fillItems last set them. */
    protected final List<FileEntry2> items = new ArrayList<FileEntry2>();

    protected void fillItems(List<? extends FileEntry2> list) {
        items.clear();
        items.addAll(list);
    }

    /** Opens the location the path names. */
    public void showFiles(String path, TypedMap params) {
        browseTo(path, params);
    }

    /** The entry above the one shown, after going up to it; null at the top. */
    public FileEntry getParentEntry() {
        return navigateUp();
    }

    /** Goes up one level; returns the entry now shown, or null at the top. */
    public FileEntry navigateUp() {
        return goUp() && getCurrentFile() instanceof FileEntry ? (FileEntry) getCurrentFile() : null;
    }

    /** Lists the entries again; resetList also drops the selection. */
    public void reloadEntries(boolean resetList) {
        if (resetList) {
            clearSelection();
        }
        refresh();
    }

    // The members of a page with a top location of its own (the send page): its root and the folder shown.

    /** The path of the folder shown. */
    protected String currentFolder;
    protected FileEntry2 rootFolder;

    /** The page's top location. */
    public FileEntry2 getRootFolder() {
        return rootFolder;
    }

    public FileEntry2 getCurrentFolder() {
        return getCurrentFile();
    }

    /** Goes to the page's top location and returns it; null when the page has none. */
    public FileEntry2 navigateToRoot() {
        FileEntry2 root = getRootFolder();
        if (root != null) {
            browseTo(root);
        }
        return root;
    }

    /** The location the window names for this page. */
    public String getPagePath() {
        return getCurrentPath();
    }

    protected GridLayoutManager createGridLayoutManager() {
        return createLayoutManager();
    }

    /** Finds the page's own views; runs before its list is shown. */
    protected void bindViews() {
    }

    /** Lists the entries again; autoScroll brings the list back to its start. */
    public void refreshAdapter(boolean autoScroll) {
        notifyDataChanged();
        if (autoScroll && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /** Told when the page is taken out of its window. */
    public void onDetachView() {
    }

    /** Told when the page is shown or hidden. */
    public void onVisibilityChanged(boolean isVisible) {
    }

    /** Lets the page intercept touches while count items are picked. */
    public void setTouchInterceptor2(int count) {
    }

    public void setTouchInterceptor(View.OnTouchListener listener) {
        setOnTouchListener(listener);
    }

    public boolean isLoadingVisible() {
        return progressView != null && progressView.getVisibility() == View.VISIBLE;
    }

    /** The layout of an entry's cell. */
    protected int getFolderItemLayout() {
        return R.layout.folder_grid_item;
    }

    /** The layout of a file's cell, where a page shows files apart from folders. */
    protected int getFileItemLayout() {
        return getFolderItemLayout();
    }

    /** Told once the page's views are built. */
    public void onCreated() {
    }

    /** The page's layout: the grid, and for the folder pickers an address bar and an add button. */
    protected int getLayoutRes() {
        return R.layout.mtd_content_grid;
    }

    @Override
    protected int getLayoutId() {
        return getLayoutRes();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
    }

    /** Binds the rows again, so a text colour changed in the theme editor meanwhile shows. */
    @Override
    protected void onResumeReset() {
        super.onResumeReset();
        notifyDataChanged();
    }

    public void setFileFilter(com.velvatra.fs.FileFilter filter) {
        config.fileFilter = filter;
    }

    /** A page's own binding of an entry, after its name, icon and check box. */
    protected void bindItem(GridViewHolder holder, int position) {
    }

    /** In select mode a tap on an entry ticks or clears it, unless the entry opens on a tap. */
    @Override
    protected void onItemClick(GridViewHolder holder, View v, int position) {
        if (selectMode && !opensInSelectMode(getItem(position))) {
            onItemSelect(holder, position, !isSelected(position));
        } else {
            super.onItemClick(holder, v, position);
        }
    }

    /** Whether a tap on the entry opens it also in select mode: a picker's folder. */
    protected boolean opensInSelectMode(FileEntry2 item) {
        return item instanceof app.ui.FolderItem;
    }

    /** The entry's check box and the selection follow checked. */
    protected void onItemSelect(GridViewHolder holder, int position, boolean checked) {
        holder.checkBox.setChecked(checked);
        if (checked != isSelected(position)) {
            toggleSelection(position);
        }
    }

    /** An active page lets entries be ticked; leaving it clears them. */
    public void setActive(boolean active) {
        if (!active) {
            clearSelection();
        }
        setSelectMode(active);
    }

    /** Shows these folders in place of a folder's entries; a folder's listing passes here too. */
    @Override
    public void setFolders(List<FileEntry2> folders) {
        clearSelection();
        setData(folders);
        showContent();
        bindAddButton();
    }

    /** Pages with an add button bring it up to date with the entries shown. */
    protected void bindAddButton() {
    }

    public boolean hasSelection() {
        return getSelectedCount() > 0;
    }

    /** Every folder this page goes to passes here. */
    protected void setFolder(FileEntry2 folder, TypedMap extras) {
        super.browseTo(folder, extras);
    }

    @Override
    protected void browseTo(FileEntry2 nextFile, TypedMap typedMap) {
        setFolder(nextFile, typedMap);
    }

    @Override
    protected void onInit() {
        setItemBinder(new ItemBinder() {
            @Override
            public View createItemView() {
                return inflater.inflate(getFolderItemLayout(), recyclerView, false);
            }

            @Override
            public GridViewHolder createViewHolder(View view) {
                return new BaseItemHolder(view);
            }

            @Override
            public void bindItemView(GridViewHolder holder, int position) {
                FileEntry2 file = getItem(position);
                holder.title.setText(file.getName());
                // the icon of the entry's type; pictures and videos show their own image
                app.ui.ThumbnailLoader.displayFileIcon(file, holder.icon);
                holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
                holder.checkBox.setChecked(isSelected(position));
                // the theme's text colour (the theme editor's) unless the list sets its own
                holder.title.setTextColor(itemTextColor != 0 ? itemTextColor : ThemeManager.getInstance().getTextColor());
                bindItem(holder, position);
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView view, View itemView, int position) {
                FileEntry2 file = getItem(position);
                if (file == null) {
                    return;
                }
                if (file.isDirectory()) {
                    browseTo(file.getPath());
                } else if (fileClickListener != null) {
                    fileClickListener.onFileClick(file);
                }
            }
        });
    }

    public void setFileClickListener(FileClickListener listener) {
        this.fileClickListener = listener;
    }

    /**
     * The order the saved sort (SortDialog) asks for, folders first: by name, type, size or date
     * (sort modes 0 to 7, ascending when even).
     */
    @SuppressWarnings("unchecked")
    public Comparator<FileEntry2> getComparator() {
        int order = AppSettings.getInstance().getSortMode();
        final boolean ascending = order % 2 == 0;
        final int key = order / 2;
        Comparator<?> sort = new app.ui.Navigator(ascending);
        if (key == 1) {
            sort = new app.ui.FileNameComparator(ascending);
        } else if (key == 2 || key == 3) {
            sort = new app.ui.Navigator(ascending) {
                @Override
                public int compare(Object lhs, Object rhs) {
                    FileEntry2 a = (FileEntry2) lhs;
                    FileEntry2 b = (FileEntry2) rhs;
                    long x = key == 2 ? a.length() : a.lastModified();
                    long y = key == 2 ? b.length() : b.lastModified();
                    if (a.isDirectory() != b.isDirectory() || x == y) {
                        return super.compare(lhs, rhs);
                    }
                    return x < y ? -direction : direction;
                }
            };
        } else if (key != 0) {
            sort = comparator;
        }
        return (Comparator<FileEntry2>) sort;
    }

    @Override
    protected void showFiles(FileEntry2 dir, TypedMap info) {
        if (FileSystem.isNetPlace(dir.getPath()) && !FileSystem.isServerList(dir.getPath())) {
            showServerFiles(dir);
            return;
        }
        List<FileEntry2> files;
        boolean failed = false;
        try {
            boolean showHidden = config.showHidden || AppSettings.getInstance().isShowHiddenFiles();
            files = new ArrayList<>(FileSystem.getInstance().listFiles(dir.getPath(), showHidden));
        } catch (FileSystemException e) {
            files = new ArrayList<>();
            failed = true;
        }
        if (config.fileFilter != null) {
            List<FileEntry2> accepted = new ArrayList<>();
            for (FileEntry2 file : files) {
                if (config.fileFilter.accept(file)) {
                    accepted.add(file);
                }
            }
            files = accepted;
        }
        Collections.sort(files, getComparator());
        setFolders(files);
        onFileCountChanged(files.size());
        onFilesLoaded(new app.ui.LoadResult(failed), files);
    }

    /**
     * A server's folder is listed off the main thread, and shown when it is still the page's
     * folder; a folder that cannot be listed shows empty.
     */
    private void showServerFiles(final FileEntry2 dir) {
        showProgressOnly();
        new Thread() {
            @Override
            public void run() {
                List<FileEntry2> listed = null;
                try {
                    listed = new ArrayList<>(FileSystem.getInstance().listFiles(dir, true, config.fileFilter));
                } catch (FileSystemException e) {
                    e.printStackTrace();
                }
                final List<FileEntry2> files = listed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dir != getCurrentFile()) {
                            return;
                        }
                        List<FileEntry2> shown = files != null ? files : new ArrayList<FileEntry2>();
                        Collections.sort(shown, getComparator());
                        setFolders(shown);
                        onFileCountChanged(shown.size());
                        onFilesLoaded(new app.ui.LoadResult(files == null), shown);
                    }
                });
            }
        }.start();
    }

    /** Whether the page shows a top folder: the file system root or the gallery's album list. */
    public boolean isRoot() {
        String path = getCurrentPath();
        return path == null || "/".equals(path) || (PathUtils.isGalleryPath(path) && !PathUtils.isAlbumPath(path));
    }

    public void setCanGoUp(boolean canGoUp) {
        this.canGoUp = canGoUp;
    }

    /** Goes to the parent folder; false at the top. */
    public boolean goUp() {
        if (isRoot() || !canGoUp) {
            return false;
        }
        String parent = PathUtils.getParentPath(getCurrentPath());
        if (parent == null) {
            return false;
        }
        browseTo(parent);
        return true;
    }

    public void openPath(String path) {
        browseTo(path);
    }

    public void release() {
        onDestroy();
    }

    // The names the backup folder pickers use.

    /** Which kinds of folders the picker lists (its presenter's mode). */
    protected int categoryMask;

    public void setCategoryMask(int categoryMask) {
        this.categoryMask = categoryMask;
    }

    public boolean isSelectionMode() {
        return isSelectMode();
    }

    /** Ticks the entry at position, if it is not ticked yet. */
    public void selectItem(int position) {
        if (!isSelected(position)) {
            toggleSelection(position);
        }
    }

    /** Shows the loading state until the list arrives. */
    public void prepareList() {
        showProgressOnly();
    }

    public void showLoading() {
        showProgressOnly();
    }

    public void reloadFolders() {
        refresh();
    }

    /** Going up works again from the folder shown. */
    public void resetNavigation() {
        setCanGoUp(true);
    }

    public boolean isAtRoot() {
        return isRoot();
    }
}
