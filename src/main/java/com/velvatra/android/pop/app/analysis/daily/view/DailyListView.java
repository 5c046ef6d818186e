/*
 * Vertical list that builds one DailyListItemView per DailyItem. It keeps a single selection,
 * keyed by the item's index, which also serves as the row's view id. It notifies its listener only
 * when a click changes the selection.
 */
package com.velvatra.android.pop.app.analysis.daily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.DailyItem;

import java.util.List;

public class DailyListView extends LinearLayout implements View.OnClickListener {

    /**
     * Index of the selected item. It starts at 0, so the row whose item index is 0 starts out
     * selected.
     */
    private int selectedId;
    private OnItemClickListener itemClickListener;

    public DailyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedId = 0;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onClick(View v) {
        selectItem(v);
    }

    /**
     * Rows are appended to any existing children. A null list adds nothing.
     */
    public void populate(List<DailyItem> items) {
        if (items == null) {
            return;
        }
        for (DailyItem item : items) {
            DailyListItemView itemView = new DailyListItemView(getContext());
            itemView.bind(item);
            itemView.setOnClickListener(this);
            // Using the item index as the view id lets selectItem find the previously selected row
            // by id.
            itemView.setId(item.index);
            itemView.setTag(item);
            if (item.index == selectedId) {
                itemView.select();
            }
            addView(itemView);
        }
    }

    private void selectItem(View v) {
        DailyItem item = (DailyItem) v.getTag();
        // Clicking the row that is already selected does nothing and sends no callback.
        if (item.index == selectedId) {
            return;
        }
        DailyListItemView prev = (DailyListItemView) findViewById(selectedId);
        prev.deselect();
        DailyListItemView curr = (DailyListItemView) v;
        curr.select();
        selectedId = item.index;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(DailyItem item);
    }
}
