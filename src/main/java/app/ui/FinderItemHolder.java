/*
 * Renders one filter group as a title above a grid of options laid out in horizontal rows of
 * group.order cells. Each bind call clears the content and rebuilds it, picking checkbox,
 * image-with-checkbox or text cells by group type. The last row is padded with blank weighted
 * cells so the columns keep equal widths. A click on any cell toggles that item in the group, then
 * reports the group and its adapter position to the listener the adapter installed.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.FinderAdapter.ItemSelectedListener;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.finder.data.FinderDataBase;
import com.velvatra.android.pop.app.finder.data.FinderGroupData;
import com.velvatra.android.pop.app.finder.data.FinderGroupData.GroupType;
import com.velvatra.android.pop.app.finder.data.FinderItemData;
import com.velvatra.android.util.ViewFinder;

import java.util.Collection;
import java.util.Iterator;

public class FinderItemHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    private LinearLayout contentRoot;
    private Context context;
    /**
     * Outer margin in pixels, taken from the dp_5 dimension, applied to every cell and every blank
     * filler.
     */
    private int margin;
    private int padding;
    private ItemSelectedListener listener;
    private FinderGroupData group;
    private int groupPosition;

    public FinderItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        bindViews();
    }

    public void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public String getString(int id) {
        return this.context.getString(id);
    }

    public int getDimen(int id) {
        return this.context.getResources().getDimensionPixelOffset(id);
    }

    /**
     * Runs from the constructor before any bind, so the cached views and margin exist by the time
     * cells are added.
     */
    public void bindViews() {
        titleText = (TextView) ViewFinder.findView(itemView, R.id.finder_popview_item_title_tv);
        contentRoot = (LinearLayout) ViewFinder.findView(itemView, R.id.finder_popview_content_root_ll);
        margin = getDimen(R.dimen.dp_5);
        padding = getDimen(R.dimen.dp_16);
    }

    public String getLabel(FinderDataBase item) {
        // A non-null stringKey wins; otherwise intKey is looked up as a string resource id.
        return item.stringKey != null ? item.stringKey : getString(item.intKey);
    }

    public void bind(FinderGroupData group, int position) {
        this.group = group;
        // The position is kept so that click callbacks can report which adapter row to redraw.
        this.groupPosition = position;
        titleText.setText(getLabel(group));
        addItems(group.getItems(), group.order, group.groupType);
    }

    private void addItems(Collection<FinderItemData> items, int order,
                          GroupType groupType) {
        // counter indexes the items, and counter % order == 0 marks the first cell of a row, so
        // order must be positive; zero would throw ArithmeticException from the modulo. Old cells
        // are removed first because a recycled holder still holds the previous group's cells.
        int counter = 0;
        contentRoot.removeAllViews();
        LinearLayout rowLayout = null;

        Iterator<FinderItemData> it = items.iterator();
        while (it.hasNext()) {
            FinderItemData item = it.next();
            // For example, four Size items with order 3 start rows at counters 0 and 3, giving one
            // row of three cells and one row of one cell.
            boolean newRow = counter % order == 0;
            if (newRow) {
                rowLayout = new LinearLayout(context);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            }

            switch (groupType) {
                case Additional:
                    addCheckBoxItem(item, rowLayout);
                    break;
                case AppCreated:
                    addImageItem(item, rowLayout);
                    break;
                case Time:
                case Size:
                case Type:
                default:
                    addTextItem(item, rowLayout);
                    break;
            }

            // Fillers are added only at the last item; in the four-item example, padRow adds two
            // blanks to the one-cell row. An empty collection adds no rows and leaves the content
            // empty.
            if (counter == items.size() - 1) {
                padRow(rowLayout, order);
            }

            // A row is attached as soon as it is started; the cells added to that same
            // LinearLayout later still show inside it.
            if (newRow) {
                LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                contentRoot.addView(rowLayout, lllp);
            }

            ++counter;
        }
    }

    private void padRow(LinearLayout rowLayout, int order) {
        // 补足空缺无项目补齐
        int count = rowLayout.getChildCount();
        // With one column every row already holds its single cell, so no filling is needed.
        if (order == 1) {
            // 不需要填充的列数
            return;
        }

        if (count < order) {
            // 剩余空缺
            int empty = order - count;
            for (int i = 0; i < empty; i++) {
                View blank = new View(context);
                // Zero width with weight 1 matches the real cells, so each blank takes the same
                // share of the row.
                LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams
                        (0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                lllp.setMargins(margin, margin, margin, margin);
                rowLayout.addView(blank, lllp);
            }
        }
    }

    private void notifySelected(FinderItemData item) {
        // Without a listener, a click changes nothing, not even the item's toggle state.
        if (this.listener != null) {
            // The group is toggled before the callback so the listener redraws the row from the
            // updated data.
            group.toggleItem(item);
            this.listener.onItemSelected(group, groupPosition);
        }
    }

    private void addCheckBoxItem(final FinderItemData item, LinearLayout rowLayout) {
        View itemView = View.inflate(context, R.layout.finder_popview_content_item_radiobtn,
                null);
        AppCompatCheckBox acb = ((AppCompatCheckBox) ViewFinder.findView(itemView, R.id.finder_popview_content_item_acb));
        acb.setText(getLabel(item));
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        lllp.setMargins(margin, margin, margin, margin);
        acb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifySelected(item);
            }
        });
        // An item that is not visible stays in the grid but is disabled, and the checkbox mirrors
        // the item's checked flag.
        acb.setEnabled(item.isVisible());
        acb.setChecked(item.isChecked());
        rowLayout.addView(itemView, lllp);
    }

    private void addTextItem(final FinderItemData item, LinearLayout rowLayout) {
        View itemView = View.inflate(context,
                R.layout.finder_popview_content_item_textview, null);
        TextView tv = (TextView) ViewFinder.findView(itemView, R.id.finder_popview_content_item_tv);
        tv.setText(getLabel(item));
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        lllp.setMargins(margin, margin, margin, margin);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifySelected(item);
            }
        });
        tv.setEnabled(item.isVisible());
        // Text cells show the checked flag through the view's selected state, since they have no
        // checkbox.
        tv.setSelected(item.isChecked());
        rowLayout.addView(itemView, lllp);
    }

    private void addImageItem(final FinderItemData item, LinearLayout rowLayout) {
        View itemView = View.inflate(context,
                R.layout.finder_popview_content_item_imageview, null);
        AppCompatCheckBox acb = (AppCompatCheckBox) ViewFinder.findView(itemView,
                R.id.finder_popview_content_item_image_checkbox);
        ImageView imageView = (ImageView) ViewFinder.findView(itemView,
                R.id.finder_popview_content_item_image_icon_iv);
        TextView textView = (TextView) ViewFinder.findView(itemView,
                R.id.finder_popview_content_item_image_message);
        textView.setText(getLabel(item));
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        lllp.setMargins(margin, margin, margin, margin);
        acb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifySelected(item);
            }
        });
        // Here visibility only controls whether the checkbox is clickable, and enabled is left as
        // it is.
        acb.setClickable(item.isVisible());
        acb.setChecked(item.isChecked());
        rowLayout.addView(itemView, lllp);
    }

}
