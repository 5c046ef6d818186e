/*
 * Hides rows through visibility rather than removing them, so toggling never re-adds views.
 * refresh recomputes each child's visibility and the switcher icon from the expanded flag, and
 * each setter calls it so the two stay in step.
 */
package com.velvatra.android.ui.topclassify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.file.explorer.es.cleaner.manager.R;

import java.util.List;

/**
 * A column of rows that shows its first two rows when collapsed and all of them when expanded.
 * The switcher icon points down while collapsed and up while expanded.
 */
public class ExpandableLayout extends LinearLayout {
    private static final int COLLAPSED_ROWS = 2;

    private ImageView switcher;
    /**
     * Starts false, so new content shows collapsed until toggle is called.
     */
    private boolean expanded;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSwitcher(ImageView switcher) {
        this.switcher = switcher;
        refresh();
    }

    public void setShowViews(List<View> rows) {
        removeAllViews();
        for (View row : rows) {
            // A row still attached to another parent is detached first, since addView throws
            // IllegalStateException for a child that already has one.
            if (row.getParent() instanceof ViewGroup) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            addView(row);
        }
        refresh();
    }

    public void toggle() {
        expanded = !expanded;
        refresh();
    }

    public boolean isExpanded() {
        return expanded;
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            // With five rows collapsed, indices 0 and 1 are shown and 2 to 4 are GONE; expanded
            // shows all five.
            getChildAt(i).setVisibility(expanded || i < COLLAPSED_ROWS ? VISIBLE : GONE);
        }
        if (switcher != null) {
            switcher.setImageResource(expanded ? R.drawable.icon_uparrow : R.drawable.icon_downarrow);
        }
    }
}
