/*
 * Renders menu items as a vertical column of buttons inside a scroll view and reports clicks to
 * the abstract onItemClick. setItems reuses one row holder per position, kept in a sparse array.
 * Rows are created when first needed, hidden when the list shrinks and shown again when it grows,
 * and then each visible row is bound to its item. New rows are inserted at the top of the column,
 * so item 0 ends up at the bottom. ActionPanel calls refreshScroll after showing it and onHidden
 * from a posted task.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ESScrollView;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.ToastUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class ListMenuView implements ActionPanel.MenuContent {

    private Context context;

    private View rootView;
    private ESScrollView scrollView;
    private View topIndicator;
    private View bottomIndicator;
    private LinearLayout itemContainer;
    /**
     * Replaced by the list passed to setItems; the click handlers read from it by row position.
     */
    protected List<MenuItem2> items = new LinkedList<MenuItem2>();
    /**
     * Added to every row position before that position is passed to onItemClick.
     */
    private int baseIndex;
    private ThemeManager themeHelper;

    /**
     * Number of rows currently shown; a holder exists for every position below it.
     */
    private int itemCount;

    private SparseArray<ItemHolder> holders = new SparseArray<ItemHolder>();
    
    boolean needsScroll = false;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the row position set in createItemHolder. getItem yields null for a
            // position outside the current list, and then nothing happens.
            int pos = (Integer) v.getTag();
            MenuItem2 item = getItem(pos);
            if (item != null) {
                item.performClick();
                // With base index 5, a tap on row 2 reports position 7.
                onItemClick(baseIndex + pos, item);
            }
        }
    };

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            int pos = (Integer) v.getTag();

            MenuItem2 item = getItem(pos);
            if (item != null) {

                // An item without its own long-click listener shows a short toast of its title,
                // read from the title resource when no title text is set.
                if (item.getLongClickListener() == null) {
                    CharSequence label = item.getTitle();
                    if (label == null) {
                        label = context.getString(item.getTitleRes());
                    }

                    ToastUtils.show(context, label, Toast.LENGTH_SHORT);
                } else {
                    item.performLongClick();
                }
            }
            return true;    // handled;
        }

    };

    public ListMenuView(Context context, int baseIndex) {
        this.context = context;
        this.baseIndex = baseIndex;

        themeHelper = ThemeManager.getInstance();

        initViews();
    }

    private void initViews() {

        rootView = ThemedLayoutInflater.wrap(context).inflate(R.layout.single_column_menu,null);
        itemContainer = (LinearLayout) rootView.findViewById(R.id.extra_edit_panel);
        scrollView = (ESScrollView) rootView.findViewById(R.id.extra_edit_scroll);
        topIndicator = rootView.findViewById(R.id.point_top);
        bottomIndicator = rootView.findViewById(R.id.point_bottom);
        scrollView.getView();
        scrollView.setOnScrollListener(new ESScrollView.OnScrollListener() {
            
            @Override
            public void onScrolledBetween() {
            
            }
            
            @Override
            public void onScrolledToBottom() {
            
            }
            
            @Override
            public void onScrolledToTop() {
            
            }
        });
    }

    @Override
    public void setItems(List<MenuItem2> items) {
        this.items = items;

        final int count = items.size();
        // Rows are resized only when the count changes; an empty list hides every row and binds
        // none.
        if (count != itemCount) {
            adjustItemCount(count);
        }

        for (int i=0;i<count;i++) {
            ItemHolder holder = holders.get(i);
            MenuItem2 item = this.items.get(i);
            bindItem(item, holder, i==0);
        }

        showLayout();

    }

    private void adjustItemCount(int count) {
        // Shrinking hides the extra rows but keeps their holders for reuse. Growing shows hidden
        // holders again and creates any that never existed.
        if (itemCount > count) {
            // hide extra items
            for (int i=count;i<itemCount;i++) {
                ItemHolder holder = holders.get(i);
                holder.hide();
            }
        } else {
            for (int i=itemCount;i<count;i++) {
                ItemHolder holder = holders.get(i);
                if (holder == null) {
                    holder = createItemHolder(i);
                    holders.put(i, holder);
                    // Index 0 puts each new row above the older ones, so for three items the
                    // column reads 2, 1, 0 from top to bottom.
                    itemContainer.addView(holder.itemView, 0,
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dp_40)));
                } else {
                    holder.show();
                }
            }
        }

        itemCount = count;
    }

    protected ItemHolder createItemHolder(int position) {
        View itemView = (LinearLayout) ThemedLayoutInflater.wrap(context).inflate(R.layout.item_single_column_menu, null);
        Button button = (Button) itemView.findViewById(R.id.button);

        ItemHolder holder = new ItemHolder();
        holder.itemView = itemView;
        holder.button = button;

        // The position tag stays fixed for the life of the row, since holders are reused by
        // position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setOnLongClickListener(itemLongClickListener);

        return holder;
    }

    private void bindItem(MenuItem2 item, ItemHolder holder, boolean top) {
        Button button = holder.button;

        Drawable icon = item.getIcon();

        // An item without a drawable gets one from its icon resource, tinted with the theme's
        // pop-menu icon colour and cached on the item. A wrapper drawable is tinted in place.
        if (icon == null) {
            icon = themeHelper.getDrawable2(item.getIconRes());
            icon = DisplayUtils.tint(icon, themeHelper.getThemeColor(R.color.tint_popmenu_item_icon));
            item.setIconDrawable(icon);
        } else if (icon instanceof DrawableWrapper) {
            DrawableCompat.setTint(icon, themeHelper.getThemeColor(R.color.tint_popmenu_item_icon));
        }else {
            DisplayUtils.tint(icon, themeHelper.getThemeColor(R.color.tint_popmenu_item_icon));
        }

        // Icons are drawn as squares at the dp_24 dimension.
        final int iconSize = context.getResources().getDimensionPixelSize(com.ez.R.dimen.dp_24);
        icon.setBounds(0, 0, iconSize, iconSize);

        button.setCompoundDrawables(icon, null, null, null);
        CharSequence title = item.getTitle();
        if (title == null) {
            // When there is no title text, the title resource id is used.
            button.setText(item.getTitleRes());
        } else {
            button.setText(title);
        }

        holder.show();
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void onHidden() {
        // Called after the ActionPanel has been shown
    }

    public void showLayout() {

        // Called at the end of each setItems. It shows the rows, resyncs the scroll bar and hides
        // both scroll indicators.
        itemContainer.setVisibility(View.VISIBLE);
        ESScrollView.updateScrollBar(scrollView, itemContainer);
        topIndicator.setVisibility(View.GONE);
        bottomIndicator.setVisibility(View.GONE);

        needsScroll = false;
    }

    /**
     * Pairs an inflated row with its button. show and hide only toggle visibility, so the row
     * keeps its place in the column.
     */
    public class ItemHolder {
        private Button button;
        private View itemView;

        public void show() {
            itemView.setVisibility(View.VISIBLE);
        }

        public void hide() {
            itemView.setVisibility(View.GONE);
        }
    }

    public MenuItem2 getItem(int pos) {
        try{
            // The catch turns an out-of-range position into null for the click handlers.
            return items.get(pos);
        } catch (Exception e) {
            return null;
        }
    }

    public abstract void onItemClick(int pos, MenuItem2 item);

    /**
     * make sure the scrollview scroll bar is in valid state after changing the content
     */
    public void refreshScroll() {
        ESScrollView.updateScrollBar(scrollView,itemContainer);
    }
}
