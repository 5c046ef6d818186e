/*
 * Adds whole-list operations to ExpandableListView: collapsing or expanding each group the current
 * adapter reports, and asking the adapter to redraw. Each one returns without effect while no
 * adapter is set.
 */
package com.velvatra.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * The navigation's list of groups of entries, each group expandable.
 */
public class NaviListView extends ExpandableListView {

    public NaviListView(Context context) {
        super(context);
    }

    public NaviListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void collapseAll() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        // The group count is read from the adapter at call time, so groups added later are not
        // affected by this pass.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            collapseGroup(i);
        }
    }

    public void expandAll() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandGroup(i);
        }
    }

    /** Redraws the rows after the adapter's data changed. */
    public void refresh() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        // Only a BaseExpandableListAdapter is notified; with any other adapter, refresh does
        // nothing.
        if (adapter instanceof BaseExpandableListAdapter) {
            ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
        }
    }
}
