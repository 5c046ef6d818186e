/*
 * Draws a thin bar that tracks a RecyclerView's scroll position and lets a touch jump the list.
 * The scroll listener maps the list's offset to the bar's place, and onTouchEvent maps the touch
 * height back to an adapter position. The caller must add getOnScrollListener() to the list and
 * also pass the list to setRecyclerView, because touches are ignored until it is set.
 */
package com.velvatra.android.ui.fastscroller.vertical;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.file.explorer.es.cleaner.manager.R;

/**
 * A handle at the right of a list that follows its scroll position; dragging it scrolls the list
 * to the matching place. It shows while the list scrolls.
 */
public class VerticalRecyclerViewFastScroller extends FrameLayout {
    private RecyclerView recyclerView;
    private final View handle;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // This is the scrollable distance: a range of 2000 px minus a visible extent of 500
            // gives 1500, and an offset of 750 then yields 0.5, which puts the handle halfway down
            // its track. A list that fits on screen gives 0 or less and leaves the handle where it
            // is.
            int range = view.computeVerticalScrollRange() - view.computeVerticalScrollExtent();
            if (range <= 0) {
                return;
            }
            setVisibility(VISIBLE);
            moveHandle((float) view.computeVerticalScrollOffset() / range);
        }
    };

    public VerticalRecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        handle = new View(context);
        handle.setBackgroundResource(R.color.es_blue);
        // The handle is 6 dp wide and 48 dp tall, converted to pixels by the screen density.
        int width = (int) (6 * context.getResources().getDisplayMetrics().density);
        addView(handle, new LayoutParams(width, width * 8));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    private void moveHandle(float fraction) {
        handle.setTranslationY(fraction * (getHeight() - handle.getHeight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return false;
        }
        // The touch height becomes a fraction of the view clamped to 0..1. Math.max(1, ...) avoids
        // dividing by zero before layout.
        float fraction = Math.max(0f, Math.min(1f, event.getY() / Math.max(1, getHeight())));
        moveHandle(fraction);
        int count = recyclerView.getAdapter().getItemCount();
        // With 40 items, a touch at the bottom gives 40, which is capped to the last index, 39.
        recyclerView.scrollToPosition(Math.min(count - 1, (int) (fraction * count)));
        return true;
    }
}
