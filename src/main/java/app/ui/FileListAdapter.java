/*
 * Base RecyclerView adapter that keeps a folder listing in allItems and the selection in
 * visibleItems, leaving view creation and binding to subclasses. loadDirectoryAsync records the
 * path and, on a new thread, lists and sorts the folder, filters it into allItems, remaps the old
 * selection by path, then sends message 0 to the handler so the owner can redraw. The range
 * helpers find selected entries in allItems with indexOf, which is why the selection must hold the
 * listing's own objects.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.FileSystemException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FileListAdapter extends RecyclerView.Adapter {

    /**
     * Filtered listing; positions in getItem, getItemCount and the range helpers index into this
     * list.
     */
    protected List<FileEntry2> allItems;
    /**
     * Holds the selected entries in the order they were added; every selection method reads or
     * writes it.
     */
    protected List<FileEntry2> visibleItems;

    protected String currentPath;
    protected NameFilter filter;

    protected FileSystem fileSystem;
    protected Context context;
    protected Handler handler;
    protected ItemClickListener itemClickListener;
    protected FeatureFlags featureFlags;


    public FileListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        allItems = new CopyOnWriteArrayList<>();
        visibleItems = new CopyOnWriteArrayList<>();
        fileSystem = FileSystem.getInstance();
        featureFlags = FeatureFlags.getInstance(this.context.getApplicationContext());
    }

    public void setItems(List<FileEntry2> items) {
        allItems.clear();
        if (items != null) {
            // The old listing is cleared first, so a null list leaves the adapter empty.
            allItems.addAll(applyFilter(items));
        }
    }

    private List<FileEntry2> applyFilter(List<FileEntry2> input) {
        if (filter == null) {
            // With no filter the input list itself is returned; addAll in setItems still copies
            // it.
            return input;
        }
        List<FileEntry2> result = new CopyOnWriteArrayList<>();
        synchronized (input) {
            for (FileEntry2 fe : input) {
                if (filter.accept(fe)) {
                    result.add(fe);
                }
            }
        }
        return result;
    }

    public List<FileEntry2> getVisibleItems() {
        return visibleItems;
    }

    public FileEntry2 getItem(int position) {
        if (position >= allItems.size()) {
            return null;
        }
        return allItems.get(position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void addSelected(FileEntry2 fileEntry) {
        if (!visibleItems.contains(fileEntry)) {
            visibleItems.add(fileEntry);
        }
    }

    public void removeSelected(FileEntry2 fileEntry) {
        int index = visibleItems.indexOf(fileEntry);
        if (index != -1) {
            visibleItems.remove(index);
        }
    }

    public void selectAll() {
        if (allItems == null) {
            return;
        }
        visibleItems.clear();
        synchronized (allItems) {
            visibleItems.addAll(allItems);
        }
    }

    public void clearSelection() {
        visibleItems.clear();
    }

    /**
     * Replaces the selection with every entry between the lowest and highest selected positions,
     * e.g. positions 5 and 2 become 2, 3, 4 and 5; with fewer than two selected nothing changes.
     */
    public void selectRange() {
        int[] range = getSelectionRange();
        if (range != null) {
            visibleItems.clear();
            for (int i = range[0]; i <= range[1]; i++) {
                FileEntry2 fe = allItems.get(i);
                visibleItems.add(fe);
            }
        }
    }

    private int[] getSelectionRange() {
        if (visibleItems.size() < 2) {
            return null;
        }
        synchronized (visibleItems) {
            // The first selected entry seeds both bounds and each entry then widens min or max; an
            // entry missing from allItems gives -1 and so a null range.
            FileEntry2 current = visibleItems.get(0);
            int minIndex = allItems.indexOf(current);
            int maxIndex = minIndex;
            for (FileEntry2 visible : visibleItems) {
                int pos = allItems.indexOf(visible);
                if (minIndex > pos) {
                    minIndex = pos;
                } else if (pos > maxIndex) {
                    maxIndex = pos;
                }
            }
            // A range needs two distinct valid positions; duplicates of one position give null.
            if (minIndex < 0 || maxIndex <= 0 || minIndex >= maxIndex) {
                return null;
            }
            return new int[]{minIndex, maxIndex};
        }
    }

    /**
     * @return true if the selection range contains unselected items
     */
    public boolean isContiguousSelection() {
        // For selected positions 2 and 5 the span 3 is at least the count 2, so there is a gap and
        // the result is true; for 2 and 3 the span 1 is below 2, giving false.
        if (visibleItems.size() <= 1) {
            return false;
        }

        int[] range = getSelectionRange();
        return range != null && (range[1] - range[0] >= visibleItems.size());
    }

    public boolean isSelected(FileEntry2 fileEntry) {
        if (visibleItems != null && fileEntry != null && visibleItems.contains(fileEntry)) {
            return true;
        }
        return false;
    }

    public int getSelectedCount() {
        return visibleItems.size();
    }

    @Override
    public int getItemCount() {
        return allItems.size();
    }

    protected List<FileEntry2> listFiles(String folder, boolean showHidden) {
        List<FileEntry2> fileEntries = new ArrayList<FileEntry2>();
        try {
            fileEntries = fileSystem.listFiles(folder, showHidden);
            // If listing throws, the empty list made above is returned; if only the sort throws,
            // the entries come back as listed.
            Collections.sort(fileEntries, new DefaultListOptions(false));
        } catch (FileSystemException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileEntries;
    }

    public void refresh(boolean showHidden) {
        if (TextUtils.isEmpty(currentPath)) {
            return;
        }
        loadDirectoryAsync(currentPath, showHidden);
    }

    /**
     * currentPath is set before the thread starts, so refresh uses the new path even while the
     * load runs. The thread's steps depend on order: the selection can only be remapped once
     * allItems holds the new listing, and the handler is signalled last.
     */
    public void loadDirectoryAsync(final String path, final boolean showHidden) {
        this.currentPath = path;
        new Thread() {
            @Override
            public void run() {
                loadDirectory(path, showHidden);
                restoreSelection();
                notifyDataLoaded();
            }
        }.start();
    }

    protected void loadDirectory(String path, boolean showHidden) {
        List<FileEntry2> fileEntries = listFiles(path, showHidden);
        setItems(fileEntries);
        Logger.log("LoadData", "app list size =" + getItemCount());
    }

    protected void notifyDataLoaded() {
        if (handler != null) {
            // The message is sent from the loading thread; the handler's looper decides where it
            // is handled.
            handler.sendEmptyMessage(0);
        }
    }

    public String getCurrentTitle() {
        return null;
    }

    public void resetFilter() {
        filter = null;
        // Reloads the current folder with hidden files shown, whereas clearFilter only drops the
        // filter.
        refresh(true);
    }

    public void clearFilter() {
        filter = null;
    }

    public boolean hasFilter() {
        return filter != null;
    }

    private void restoreSelection() {
        if (visibleItems != null) {
            // Each previously selected entry is swapped for the first new entry with an equal
            // path; entries whose path vanished are dropped, and the old selection order is kept.
            synchronized (visibleItems) {
                List<FileEntry2> fileEntries = new ArrayList<>();
                List<FileEntry2> newSelection = new ArrayList<>();
                fileEntries.addAll(visibleItems);
                visibleItems.clear();
                for (FileEntry2 previousEntry : fileEntries) {
                    for (FileEntry2 fe : allItems) {
                        if (PathUtils.pathEquals(fe.getPath(), previousEntry.getPath())) {
                            newSelection.add(fe);
                            break;
                        }
                    }
                }
                visibleItems.addAll(newSelection);
            }
        }
    }

    public class NameFilter implements FileFilter {

        private String keyword;

        @Override
        public boolean accept(FileEntry2 fileEntry) {
            // A null or empty keyword accepts every entry; otherwise the lowercased name must
            // contain the keyword as given.
            if (keyword == null || "".equals(keyword)) {
                return true;
            }

            return fileEntry.getName().toLowerCase().indexOf(keyword) >= 0;
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int index);
    }
}
