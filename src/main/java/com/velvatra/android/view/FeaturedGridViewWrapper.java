/*
 * Abstract base for a grid screen that wraps a RecyclerView driven by a GridLayoutManager, with
 * item selection, drag snapshots, an empty view and a progress view. The constructor calls init(),
 * which finds the views in the layout, installs the layout manager and adapter, wires the fast
 * scroller and then runs the onInit() hook. The inner GridAdapter hands view creation and binding
 * to an ItemBinder and sends every click back to onItemClick(). In select mode, onItemClick()
 * toggles the position in selectedItems and keeps a matching DragItem in dragItems. setGridType()
 * picks the span count from screen size, orientation and theme, and derives itemSize from it.
 */
package com.velvatra.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.drag.DragController;
import com.velvatra.android.ui.drag.DragGrid;
import com.velvatra.android.ui.drag.DragItem;
import com.velvatra.android.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.FlingChangeRecyclerView;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.pop.utils.DeviceUtils;

import app.ui.DisplayUtils;
import app.ui.FolderItem;
import app.ui.ScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class FeaturedGridViewWrapper<T> extends BaseView {
    /**
     * Wall-clock milliseconds taken once in the constructor.
     */
    public final long createTime;
    public RecyclerView recyclerView;
    public OnItemLongClickListener onItemLongClickListener;
    public boolean selectMode;
    protected FeaturedGridViewWrapper<T>.GridAdapter<T> adapter;
    protected OnItemClickListener onItemClickListener;
    protected OnDataChangedListener<T> onDataChangedListener;
    protected GridLayoutManager gridLayoutManager;
    protected View emptyView;
    protected TextView emptyTextView;
    protected ImageView emptyImageView;
    /**
     * Maps adapter position to item. A TreeMap keeps the keys in order, so getSelectionRange() can
     * read the lowest and highest selected positions, and getSelectedItems() returns items in
     * position order.
     */
    protected SortedMap<Integer, T> selectedItems;
    /**
     * Keyed by keyOf(position), so the keys must match how onItemClick() stores and removes
     * entries.
     */
    protected Map<String, DragItem> dragItems;
    protected VerticalRecyclerViewFastScroller fastScroller;
    protected DragController dragController;
    protected LinearLayout progressView;
    protected TextView progressMessage;
    protected int gridType;
    /**
     * Stays false until showContent() runs. The data observer uses it so an empty list does not
     * show the empty view while loading.
     */
    protected boolean contentLoaded;
    /**
     * Zero until setGridType() computes a column width.
     */
    private float itemSize;

    public FeaturedGridViewWrapper(Context context) {
        super(context);
        this.createTime = System.currentTimeMillis();
        this.selectMode = false;
        this.selectedItems = (new TreeMap());
        this.dragItems = (new HashMap());
        this.progressView = null;
        this.progressMessage = null;
        this.contentLoaded = false;
        this.itemSize = 0.0F;
        // init() runs inside the constructor, so subclass overrides of createRecyclerView(),
        // createLayoutManager() and onInit() run before the subclass's own field initializers.
        this.init();
    }

    protected RecyclerView createRecyclerView() {
        RecyclerView view = (RecyclerView) this.findView(R.id.grid_view);
        if (view instanceof FlingChangeRecyclerView) {
            FlingChangeRecyclerView flingView = (FlingChangeRecyclerView) view;
            // A scale below 1 reduces fling velocity on this RecyclerView subclass.
            flingView.setFlingScale(0.85D);
        }

        if (view != null) {
            view.addOnScrollListener(new ScrollListener());
        }

        return view;
    }

    protected void init() {
        this.recyclerView = this.createRecyclerView();
        // Span count starts at the value chosen in createLayoutManager() and is replaced only when
        // setGridType() is called.
        this.gridLayoutManager = this.createLayoutManager();
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.setupAdapter();
        this.fastScroller = (VerticalRecyclerViewFastScroller) this.findView(R.id.fast_scroller);
        if (this.fastScroller != null) {
            this.fastScroller.setRecyclerView(this.recyclerView);
            // Below API level 14 the custom fast scroller stays hidden and the native scrollbar is
            // kept. Otherwise the fast scroller follows scroll events, starts invisible, and the
            // native scrollbar is turned off so only one shows.
            if (Build.VERSION.SDK_INT < 14) {
                this.fastScroller.setVisibility(View.GONE);
                this.recyclerView.setVerticalScrollBarEnabled(true);
            } else {
                this.recyclerView.addOnScrollListener(this.fastScroller.getOnScrollListener());
                this.fastScroller.setVisibility(View.INVISIBLE);
                this.recyclerView.setVerticalScrollBarEnabled(false);
            }
        }

        this.recyclerView.setScrollBarStyle(33554432);
        this.emptyView = this.findView(16908292);
        this.emptyImageView = (ImageView) this.findView(R.id.content_empty_iv);
        this.emptyTextView = (TextView) this.findView(R.id.content_empty_tv);
        // The empty view starts hidden; after this the data observer alone decides whether it
        // shows.
        this.hideEmptyView();
        this.progressView = (LinearLayout) this.findView(R.id.progressView);
        // progressView and progressMessage are used here and in later methods without null checks,
        // so the layout must supply both ids.
        this.progressMessage = (TextView) this.progressView.findViewById(R.id.progressMessage);
        this.progressView.setVisibility(View.GONE);
        this.onInit();
    }

    protected void setupAdapter() {
        this.adapter = new GridAdapter<>();
        this.recyclerView.setAdapter(this.adapter);
        // Only onChanged() is overridden, so the empty-view check runs after
        // notifyDataSetChanged() (setItems(), notifyDataChanged()) but not after range-level
        // notifications.
        this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Both conditions are needed: a list that is empty before showContent() keeps the
                // empty view hidden.
                if (FeaturedGridViewWrapper.this.adapter.getItemCount() == 0 && FeaturedGridViewWrapper.this.contentLoaded) {
                    FeaturedGridViewWrapper.this.showEmptyView();
                } else {
                    FeaturedGridViewWrapper.this.hideEmptyView();
                }

            }
        });
    }

    /**
     * Must be set before the adapter creates or binds any holder, because GridAdapter calls the
     * binder without a null check.
     */
    public void setItemBinder(FeaturedGridViewWrapper.ItemBinder factory) {
        this.adapter.setItemBinder(factory);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }

    public OnItemClickListener getOnItemClickListener() {
        return this.onItemClickListener;
    }

    public void setOnItemLongClickListener(FeaturedGridViewWrapper.OnItemLongClickListener l) {
        this.onItemLongClickListener = l;
    }

    /**
     * One listener is shared by the list, the empty view and the progress view, so touches are
     * seen whichever of them is showing.
     */
    public void setOnTouchListener(View.OnTouchListener l) {
        this.recyclerView.setOnTouchListener(l);
        if (this.emptyView != null) {
            this.emptyView.setOnTouchListener(l);
        }

        this.progressView.setOnTouchListener(l);
    }

    public void setData(List<T> items) {
        // The controller reaches the adapter only here, so a controller set after setData() takes
        // effect at the next setData() call.
        if (this.dragController != null) {
            this.adapter.setDragController(this.dragController);
        }

        // The adapter keeps this list reference as given and triggers the empty-view check through
        // notifyDataSetChanged().
        this.adapter.setItems(items);
    }

    public List<T> getItems() {
        return this.adapter != null ? this.adapter.getItems() : null;
    }

    public int getItemCount2() {
        // Returns 0 when there is no adapter or no list.
        return this.getItems() != null ? this.getItems().size() : 0;
    }

    public void setEmptyText(String text) {
        // Hides only the progress view; whether the empty view shows is still decided by the data
        // observer.
        this.progressView.setVisibility(View.GONE);
        if (this.emptyTextView != null) {
            this.emptyTextView.setText(text);
        }

    }

    public void setEmptyTextRes(int resId) {
        this.progressView.setVisibility(View.GONE);
        if (this.emptyTextView != null) {
            this.emptyTextView.setText(resId);
        }

    }

    public void showProgress(String message) {
        this.hideEmptyView();
        this.progressMessage.setText(message);
        this.progressView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
    }

    public void showProgressOnly() {
        this.hideEmptyView();
        this.progressView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
    }

    /**
     * Clears the empty text before showing the busy message, so stale text does not remain behind
     * the progress view.
     */
    public void showBusy() {
        this.hideEmptyView();
        if (this.emptyTextView != null) {
            this.emptyTextView.setText("");
        }

        this.progressView.setVisibility(View.VISIBLE);
        this.progressMessage.setText(R.string.recycle_busying);
        this.recyclerView.setVisibility(View.GONE);
    }

    public void showContent() {
        // Sets the flag before making the list visible. It sends no notification, so the empty
        // view updates at the next onChanged().
        this.contentLoaded = true;
        this.progressView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    public T getItem(int position) {
        return this.adapter != null ? this.adapter.getItem(position) : null;
    }

    public String keyOf(int position) {
        // Decimal string of the position, so position 5 gives "5". Subclasses may override this to
        // change how dragItems is keyed.
        return position + "";
    }

    public void clearSelection() {
        this.selectedItems.clear();
        // Passing true releases every stored DragItem before emptying the map.
        this.updateDragItems(true);
    }

    public void notifyDataChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    protected void updateDragItems(boolean yes) {
        if (yes) {
            Iterator key = this.dragItems.values().iterator();

            while (key.hasNext()) {
                DragItem it = (DragItem) key.next();
                it.release();
            }

            this.dragItems.clear();
        } else if (this.keyOf(0) != null) {
            DragItem item = this.dragItems.remove(this.keyOf(0));
            if (item != null) {
                DragItem binder = new DragItem();
                binder.setPosition(0);
                binder.setDragGrid(item.getDragGrid());
                binder.setDragImage(item.getDragImage());
                this.dragItems.put(this.keyOf(0), binder);
            }
        }

    }

    public List<T> getSelectedItems() {
        // A new list in ascending position order, so callers can change it without touching the
        // selection.
        return new ArrayList(this.selectedItems.values());
    }

    public int getSelectedCount() {
        return this.selectedItems.values().size();
    }

    public boolean isSelected(int position) {
        return this.selectedItems.containsKey(position);
    }

    /**
     * Toggles the item at the given position; -1 selects all, -2 clears the selection,
     * -4 selects everything between the first and the last selected item.
     */
    public void toggleSelection(int position) {
        // A LinkedList is copied into an ArrayList so the indexed get() calls below don't walk the
        // list once per position.
        List items = this.getItems();
        if (items instanceof LinkedList) {
            ArrayList copy = new ArrayList(items.size());
            copy.addAll(items);
            items = copy;
        }

        int oldSize = this.selectedItems.size();
        if (position == -1) {
            this.selectedItems.clear();
            // Unlike clearSelection(), this clears dragItems without calling release() on each
            // entry.
            this.dragItems.clear();
            int index = 0;

            Object it;
            // Keys follow list order, so three items give keys 0, 1 and 2.
            for (Iterator itemIndex = items.iterator(); itemIndex.hasNext(); ++index) {
                it = itemIndex.next();
                this.selectedItems.put(index, (T) it);
            }

            this.notifyDataChanged();
        } else if (position == -2) {
            this.clearSelection();
            this.notifyDataChanged();
        } else if (position == -4) {
            int[] range = this.getSelectionRange();
            if (range != null) {
                this.selectedItems.clear();

                // For example, with positions 2 and 7 selected, the loop selects 2 through 7, six
                // entries in all.
                for (int i = range[0]; i <= range[1]; ++i) {
                    this.selectedItems.put(i, (T) items.get(i));
                }

                this.notifyDataChanged();
            }
        } else if (position >= 0 && position < items.size()) {
            if (!this.isSelected(position)) {
                this.selectedItems.put(position, (T) items.get(position));
            } else {
                this.selectedItems.remove(position);
            }
        }

        // The listener hears only changes in count. Selecting all when every item is already
        // selected, or filling a range that has no gaps, sends no callback.
        if (this.onDataChangedListener != null && oldSize != this.selectedItems.size()) {
            FeaturedGridViewWrapper.OnDataChangedListener listener = this.onDataChangedListener;
            List selected = this.getSelectedItems();
            listener.onChanged(selected);
        }

    }

    public boolean isAllSelected() {
        int[] range = this.getSelectionRange();
        return range != null && range[1] - range[0] >= this.selectedItems.size();
    }

    protected int[] getSelectionRange() {
        // Returns null when fewer than two items are selected, which makes the -4 case in
        // toggleSelection() do nothing.
        return this.selectedItems.size() >= 2 ? new int[]{this.selectedItems.firstKey().intValue(), this.selectedItems.lastKey().intValue()} : null;
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!this.selectMode) {
            // Leaving select mode clears the selection and drag items and refreshes the list
            // through the -2 case. Entering select mode only refreshes so holders can show their
            // checkboxes.
            this.toggleSelection(-2);
        } else {
            this.notifyDataChanged();
        }

    }

    public void setGridType(int gridType) {
        this.gridType = gridType;
        int spanCount = 1;
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        boolean isTablet = DeviceUtils.isTablet(this.context);
        // An orientation value of 1 is treated as portrait.
        boolean isPortrait = this.context.getResources().getConfiguration().orientation == 1;
        // Types 0, 1 and 2 use fixed column counts on tablets, a three-way split on phone width in
        // portrait (below 50 mm, above 60 mm, or in between), and a width-based count in
        // landscape. Other types use one column, or two on tablets in landscape.
        if (gridType == 0) {
            if (isTablet) {
                spanCount = 4;
            } else {
                // screen width in inches, converted to millimetres
                float widthMm = (float) dm.widthPixels / dm.densityDpi * 25.4F;
                // For example, 1080 px at 420 dpi gives about 2.57 inches, or 65.3 mm, which is
                // above the middle band.
                if (isPortrait) {
                    if (widthMm < 50.0F) {
                        spanCount = 3;
                    } else if (widthMm > 60.0F) {
                        spanCount = 5;
                    } else {
                        spanCount = 4;
                    }
                } else {
                    // For example, 2400 px at 420 dpi gives about 5.71 inches, or 145.1 mm. Then
                    // 145.1 / 13 + 0.5 truncates to 11 columns, leaving 9 columns in light mode and
                    // 10 in dark mode.
                    spanCount = (int) (widthMm / 13.0F + 0.5F);
                    if (!ThemeManager.getInstance().isDarkMode()) {
                        spanCount -= 2;
                    } else {
                        --spanCount;
                    }
                }
            }

            this.gridLayoutManager.setSpanCount(spanCount);
        } else if (gridType == 2) {
            if (isTablet) {
                spanCount = 6;
            } else {
                float widthMm = (float) dm.widthPixels / dm.densityDpi * 25.4F;
                if (isPortrait) {
                    if (widthMm < 50.0F) {
                        spanCount = 5;
                    } else if (widthMm > 60.0F) {
                        spanCount = 7;
                    } else {
                        spanCount = 6;
                    }
                } else {
                    // For example, 145.1 mm gives 145.1 / 8 + 0.5, truncated to 18 columns, then
                    // 16 in light mode or 17 in dark mode.
                    spanCount = (int) (widthMm / 8.0F + 0.5F);
                    if (!ThemeManager.getInstance().isDarkMode()) {
                        spanCount -= 2;
                    } else {
                        --spanCount;
                    }
                }
            }

            this.gridLayoutManager.setSpanCount(spanCount);
        } else if (gridType == 1) {
            if (isTablet) {
                spanCount = 5;
            } else {
                float widthMm = (float) dm.widthPixels / dm.densityDpi * 25.4F;
                if (isPortrait) {
                    if (widthMm < 50.0F) {
                        spanCount = 4;
                    } else if (widthMm > 60.0F) {
                        spanCount = 6;
                    } else {
                        spanCount = 5;
                    }
                } else {
                    // For example, 145.1 mm gives 145.1 / 10 + 0.5, truncated to 15 columns, then
                    // 13 in light mode or 14 in dark mode.
                    spanCount = (int) (widthMm / 10.0F + 0.5F);
                    if (!ThemeManager.getInstance().isDarkMode()) {
                        spanCount -= 2;
                    } else {
                        --spanCount;
                    }
                }
            }

            this.gridLayoutManager.setSpanCount(spanCount);
        } else if (isTablet && !isPortrait) {
            spanCount = 2;
            this.gridLayoutManager.setSpanCount(2);
        } else {
            this.gridLayoutManager.setSpanCount(1);
        }

        // Subtracts 8 dp of padding from the screen width, divides by the span count, then
        // subtracts 12 dp per item. For example, 1080 px at density 2.625 with 5 columns gives
        // (1080 - 21.5) / 5 - 32 = 179.7, truncated to 179.
        int itemWidth = (int) (((float) dm.widthPixels - (dm.density * 8.0F + 0.5F)) / (float) spanCount - (dm.density * 12.0F + 0.5F));
        this.itemSize = (float) itemWidth;
        // Rebinds every holder so item views can pick up the new itemSize.
        this.notifyDataChanged();
    }

    public float getItemSize() {
        return this.itemSize;
    }

    public int getGridType() {
        return this.gridType;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /** Lets the items be dragged, and the items' views take drops, through the controller. */
    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public void setOnDataChangedListener(FeaturedGridViewWrapper.OnDataChangedListener<T> l) {
        this.onDataChangedListener = l;
    }

    public Map<String, DragItem> getDragItems() {
        return this.dragItems;
    }

    public VerticalRecyclerViewFastScroller getFastScroller() {
        return this.fastScroller;
    }

    protected void onItemClick(final FeaturedGridViewWrapper.GridViewHolder holder, View v, final int position) {
        FeaturedGridViewWrapper.OnItemClickListener listener = this.onItemClickListener;
        if (this.selectMode) {
            // In select mode, folder items are not toggled; they go to the click listener as in
            // normal mode.
            if (this.getItem(position) instanceof FolderItem) {
                if (this.onItemClickListener != null) {
                    listener.onItemClick(this.recyclerView, holder.itemView, position);
                }

                return;
            }

            // The checkbox is flipped first, then isSelected() reads the outcome of
            // toggleSelection() to decide whether to add or remove the drag entry.
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
            this.toggleSelection(position);
            if (this.isSelected(position)) {
                DragItem dragItem = new DragItem();
                dragItem.setPosition(position);
                dragItem.setDragGrid((DragGrid) holder.dragGrid);
                // The background is cleared before the snapshot so the drag image is taken without
                // the pressed highlight, which is applied after.
                holder.dragGrid.setBackgroundResource(R.drawable.blank);
                dragItem.setDragImage(DisplayUtils.createDragImage(holder.dragGrid));
                this.dragItems.put(this.keyOf(position), dragItem);
                holder.dragGrid.setBackgroundColor(ThemeManager.getInstance().getThemeColor(R.color.window_bg_press_color));
            } else {
                this.dragItems.remove(this.keyOf(position));
                // Deselection drops the drag entry without calling release() and removes the
                // highlight.
                holder.dragGrid.setBackgroundDrawable((Drawable) null);
            }
        } else {
            if (this.onItemClickListener != null) {
                listener.onItemClick(this.recyclerView, holder.itemView, position);
            }
        }

    }

    protected GridLayoutManager createLayoutManager() {
        // Starts with 4 columns until setGridType() sets the real count.
        return new FeaturedGridViewWrapper.EsGridLayoutManager(this.context, 4);
    }

    protected void showEmptyView() {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.VISIBLE);
        }

    }

    protected void hideEmptyView() {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }

    }

    protected void onInit() {
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the grid, fast scroller, empty and progress ids that init()
        // looks up.
        return R.layout.mtd_content_grid;
    }

    public interface OnItemLongClickListener {
        /**
         * Adapter-bound long clicks always pass fromKey false and fromTouch true.
         */
        boolean onItemLongClick(RecyclerView recyclerView, View view, int position, boolean fromKey, boolean fromTouch);
    }

    public interface OnDataChangedListener<T> {
        void onChanged(List<T> items);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View view, int position);
    }

    public interface ItemBinder {
        View createItemView();

        FeaturedGridViewWrapper.GridViewHolder createViewHolder(View view);

        void bindItemView(FeaturedGridViewWrapper.GridViewHolder holder, int position);
    }

    /**
     * An inner class, so binding can call back into the wrapper's onItemClick() and listeners. Its
     * own T parameter is separate from the wrapper's T.
     */
    public class GridAdapter<T> extends RecyclerView.Adapter {
        protected List<T> items = new ArrayList();
        protected ItemBinder viewHolderFactory;
        protected DragController dragController;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            this.bindViewHolder((GridViewHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return this.createGridViewHolder(viewGroup, i);
        }

        public GridViewHolder createGridViewHolder(ViewGroup viewGroup, int viewType) {
            View v = this.viewHolderFactory.createItemView();
            return this.viewHolderFactory.createViewHolder(v);
        }

        public void bindViewHolder(final FeaturedGridViewWrapper.GridViewHolder holder, final int position) {
            // Holders are recycled, so the background is reset on every bind to clear a highlight
            // left from an earlier position.
            holder.itemView.setBackgroundResource(R.drawable.background_content_grid);
            if (StringUtils.isTv()) {
                // On TV, focus drives the highlight in place of touch feedback.
                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.itemView.setBackgroundResource(R.color.c_19000000);
                        } else {
                            holder.itemView.setBackgroundResource(R.drawable.blank);
                        }

                    }
                });
            }

            // The holder's tag is null when the position is outside the list.
            holder.tag = this.getItem(position);
            if (this.dragController != null) {
                // When a drag controller is set, every item view must be a DragGrid, or this cast
                // throws. Each bind registers the view with the controller.
                DragGrid gridView = (DragGrid) holder.itemView;
                gridView.setDragController(this.dragController);
                this.dragController.addDragGrid(gridView);
            }

            this.viewHolderFactory.bindItemView(holder, position);
            holder.itemView.setFocusable(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures the position at bind time, so the click reports the position the
                    // holder was last bound to.
                    FeaturedGridViewWrapper.this.onItemClick(holder, v, position);
                }
            });
            if (FeaturedGridViewWrapper.this.onItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        FeaturedGridViewWrapper.this.onItemLongClickListener.onItemLongClick(FeaturedGridViewWrapper.this.recyclerView, v, position, false, true);
                        // Returning true consumes the long click so no plain click follows.
                        return true;
                    }
                });
            } else {
                holder.itemView.setOnLongClickListener((View.OnLongClickListener) null);
            }

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return this.items == null ? 0 : this.items.size();
        }

        public void setItems(List<T> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        public List<T> getItems() {
            return this.items;
        }

        public T getItem(int position) {
            // Returns null for a null list or any position outside 0 to size minus 1, so callers
            // such as onItemClick() get null and not an exception.
            return this.items != null && position >= 0 && position < this.items.size() ? this.items.get(position) : null;
        }

        public void setItemBinder(ItemBinder viewHolderFactory) {
            this.viewHolderFactory = viewHolderFactory;
        }

        public void setDragController(DragController dragController) {
            this.dragController = dragController;
        }
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {
        public Object tag;
        public ImageView icon;
        public ImageView badge;
        public TextView title;
        public View dragGrid;
        /**
         * Filled by ItemBinder.createViewHolder(). In select mode onItemClick() uses checkBox and
         * dragGrid, and dragGrid is cast to DragGrid there.
         */
        public CheckBox checkBox;

        public GridViewHolder(View view) {
            super(view);
        }
    }

    public static class EsGridLayoutManager extends GridLayoutManager {
        public EsGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public EsGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // An IndexOutOfBoundsException during layout is printed and swallowed, so that
                // layout pass is skipped and does not crash the view.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                return super.scrollVerticallyBy(dy, recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                // After a caught exception, reports that no distance was scrolled.
                return 0;
            }
        }

        @Override
        public int getPosition(View view) {
            try {
                // A null view, or any exception, gives position 0.
                return view != null ? super.getPosition(view) : 0;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }
}
