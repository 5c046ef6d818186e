package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;

import com.velvatra.android.pop.app.analysis.viewholders.FileGridViewHolder;
import com.velvatra.android.pop.app.analysis.viewholders.ImageGridViewHolder;
import com.velvatra.android.pop.app.analysis.viewholders.ResultDirViewHolder;
import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.AccessLevel;

import app.ui.BaseResultFragment.FileItemBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Grid adapter over analysis results. It keeps the selected items keyed by position, plus a
 * running total of their byte lengths.
 */
public class AnalysisResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected int viewMode;

    protected Context context;

    protected CopyOnWriteArrayList<FileItemBase> items;

    /**
     * This is the sum of the selected lengths, with any length at or below zero counted as 0.
     */
    protected AtomicLong selectedSize = new AtomicLong();

    protected SelectionListener selectionListener;

    /**
     * Keys are item positions at the time of selection. A TreeMap keeps them ordered, so firstKey
     * and lastKey give the selected span.
     */
    protected SortedMap<Integer, FileItemBase> selectedItems;

    protected boolean selectable = true;

    protected OnItemLongClickListener longClickListener;

    /**
     * These codes are returned by getItemViewType and matched in onCreateViewHolder.
     */
    public final int TYPE_FILE = 0;
    public final int TYPE_DIRECTORY = 1;
    public final int TYPE_IMAGE_FOLDER = 2;
    public final int TYPE_IMAGE_FILE = 3;

    protected String title;

    private int sortType;

    private int viewOption;

    private boolean showHidden = false;

    protected String path;

    /**
     * This flag lets only one bulk selection job run at a time. It is cleared on the main thread
     * after the notify, or at once when selectRange finds no range.
     */
    private boolean loading = false;

    public AnalysisResultAdapter(Context context, int viewMode, String title) {
        this.context = context;
        items = new CopyOnWriteArrayList<>();
        selectedItems = Collections.synchronizedSortedMap(new TreeMap<Integer, FileItemBase>());
        this.viewMode = viewMode;
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int getItemViewType(int position) {
        // view mode 4 always uses directory cells
        if (viewMode == 4) {
            return TYPE_DIRECTORY;
        }

        // view mode 6 uses image cells for image paths
        if (viewMode == 6) {
            FileItemBase item = getItem(position);
            if (path != null) {
                if (PathUtils.isImageDir(path) || PathUtils.isImageRoot(path)) {
                    // App folder entries fall through to TYPE_FILE even under image paths.
                    if (!(item.file instanceof FileCategory)) {
                        if (item.file.getFileType() == AccessLevel.FOLDER)
                            return TYPE_IMAGE_FOLDER;
                        else
                            return TYPE_IMAGE_FILE;
                    }
                }
            }
        }

        return TYPE_FILE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_DIRECTORY) {
            View view = LayoutInflater.from(context).inflate(R.layout.analysis_result_dir_grid_item, parent, false);
            holder = new ResultDirViewHolder(view, title);
        } else if (viewType == TYPE_IMAGE_FILE) {
            View view = LayoutInflater.from(context).inflate(R.layout.analysis_detail_grid_view_image_file_item, parent, false);
            holder = new ImageGridViewHolder(view);
        } else if (viewType == TYPE_IMAGE_FOLDER) {
            View view = LayoutInflater.from(context).inflate(R.layout.grid_view_image_folder_item, parent, false);
            holder = new ImageGridViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.analysis_result_file_grid_item, parent, false);
            holder = new FileGridViewHolder(view, title);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FileItemBase item = getItem(position);

        final View.OnClickListener selectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up from the item when clicked rather than taken from bind
                // time, so it follows later insertions and removals.
                int pos = getPosition(item);
                toggleSelection(item, pos);
            }
        };

        if (holder instanceof ImageGridViewHolder) {
            ImageGridViewHolder vh = (ImageGridViewHolder) holder;
            vh.setViewOption(viewOption);
            vh.setSortType(sortType);
            vh.setShowHidden(showHidden);
            vh.bind(position, item, isSelectable());
            vh.checkView.setOnClickListener(selectClickListener);
        }
        else if (holder instanceof FileGridViewHolder) {
            FileGridViewHolder vh = (FileGridViewHolder) holder;

            vh.bind(item, isSelectable());
            vh.checkView.setOnClickListener(selectClickListener);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    selectionListener.onItemClick(item);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    int pos = getPosition(item);
                    longClickListener.onItemLongClick(pos, item);
                }
                // Returning isSelectable() consumes the long press only while selection is
                // enabled. Otherwise the event is reported as unhandled.
                return isSelectable();
            }
        });
    }

    public void toggleSelection(FileItemBase item, int pos) {
        item.selected = !item.selected;

        long size = item.file.getLength();

        // A zero or negative length adds nothing, so a -1 length and a 500 length together give
        // 500.
        if (size <= 0) {
            size = 0;
        }

        if (item.selected) {
            selectedItems.put(pos, item);
            selectedSize.addAndGet(size);
        } else {
            selectedItems.remove(pos);
            selectedSize.addAndGet(-size);
        }

        if (selectionListener != null) {
            selectionListener.onSelectedSizeChanged(selectedSize.get());
        }
        // Only the toggled cell is redrawn.
        notifyItemChanged(pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getPosition(FileItemBase item) {
        return items.indexOf(item);
    }

    public FileItemBase getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        if (position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    public void addItem(FileItemBase item) {
        items.add(item);
    }

    public void setItems(List<FileItemBase> items1) {
        // A null list leaves the current items in place, while an empty list clears them.
        if (items1 != null) {
            this.items.clear();
            this.items.addAll(items1);
        }
    }

    public int removeItem(FileItemBase item) {
        int pos = this.items.indexOf(item);
        if (pos != -1) {
            this.items.remove(pos);
            long size = item.file.getLength();
            if (size <= 0) {
                size = 0;
            }
            if (selectedItems.values().remove(item)) selectedSize.addAndGet(-size);
        }
        return pos;
    }

    public void removeItemAt(int position) {
        if (position != -1 && position < getItemCount()) {
            FileItemBase item = this.items.remove(position);
            long size = item.file.getLength();
            if (size <= 0) {
                size = 0;
            }
            if (selectedItems.values().remove(item)) selectedSize.addAndGet(-size);
        }
    }

    public void clear() {
        this.items.clear();
        this.selectedItems.clear();
        this.selectedSize.set(0);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public Collection<FileItemBase> getSelectedItems() {
        // A copy, so a caller may remove the items it walks through.
        return new ArrayList<>(selectedItems.values());
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public void clearSelection() {
        selectedItems.clear();
        selectedSize.set(0);

        if (selectionListener != null) {
            selectionListener.onSelectedSizeChanged(0);
        }
    }

    public long getSelectedSize() {
        return selectedSize.get();
    }

    public void selectAll() {
        if (loading) return;
        loading = true;
        // The loop runs on the background executor. The notify and the listener callback are
        // posted to the main thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                selectedSize.set(0);
                selectedItems.clear();

                // Positions follow the iteration order of items, so they match item indexes.
                int pos = 0;
                for (FileItemBase item : items) {
                    item.selected = true;

                    long size = item.file.getLength();

                    if (size <= 0)
                        size = 0;

                    selectedItems.put(pos, item);
                    selectedSize.addAndGet(size);

                    pos++;
                }

                StringUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();

                        if (selectionListener != null) {
                            selectionListener.onSelectedSizeChanged(selectedSize.get());
                        }

                        loading = false;
                    }
                });
            }
        });
    }

    public void deselectAll() {
        if (loading) return;
        loading = true;

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                selectedItems.clear();
                selectedSize.set(0);

                for (FileItemBase item : items) {
                    item.selected = false;
                }

                StringUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        if (selectionListener != null) {
                            selectionListener.onSelectedSizeChanged(selectedSize.get());
                        }
                        loading = false;
                    }
                });
            }
        });
    }

    public int[] getSelectedRange() {
        // With fewer than two selected items there is no range and the result is null.
        if (selectedItems.size() < 2) return null;

        int firstKey = selectedItems.firstKey();
        int lastKey = selectedItems.lastKey();
        return new int[]{firstKey, lastKey};
    }

    public void selectRange() {
        if (loading) return;
        loading = true;

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Every index from the first to the last selected key becomes selected. For
                // example, keys {2, 5} select positions 2, 3, 4 and 5.
                int[] range = getSelectedRange();
                if (range != null) {
                    selectedItems.clear();
                    selectedSize.set(0);

                    for (int i = range[0]; i <= range[1] && i < items.size(); i++) {
                        FileItemBase item = items.get(i);
                        item.selected = true;

                        long size = item.file.getLength();

                        if (size <= 0)
                            size = 0;

                        selectedItems.put(i, item);
                        selectedSize.addAndGet(size);

                    }

                    StringUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                            if (selectionListener != null) {
                                selectionListener.onSelectedSizeChanged(selectedSize.get());
                            }
                            loading = false;
                        }
                    });

                } else {
                    // With nothing to fill, the guard is released directly without any notify.
                    loading = false;
                }
            }
        });
    }

    // true when the span between the first and last selected position holds unselected items
    public boolean isSelectionContiguous() {
        if (selectedItems.size() <= 1) return false;

        int[] range = getSelectedRange();

        if (range != null) {
            // For keys {2, 3, 5}, 5 - 2 = 3 >= 3 gives true because position 4 is a gap. For {2,
            // 3, 4}, 2 >= 3 gives false.
            return range[1] - range[0] >= selectedItems.size();
        }

        return false;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * These values reach ImageGridViewHolder only during onBindViewHolder, so they affect cells
     * bound after this call.
     */
    public void setDisplayOptions(boolean showHidden, int sortType, int viewOption) {
        this.showHidden = showHidden;
        this.sortType = sortType;
        this.viewOption = viewOption;
    }

    public interface SelectionListener {

        void onSelectedSizeChanged(long selectedSize);

        void onItemClick(FileItemBase item);

    }

    public interface OnItemLongClickListener {

        void onItemLongClick(int position, FileItemBase item);

    }

    /** The long-press listener under the name the result screens implement. */
    public interface SelectionListener2 extends OnItemLongClickListener {
    }

}
