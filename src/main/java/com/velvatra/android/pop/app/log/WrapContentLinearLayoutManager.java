/*
 * LinearLayoutManager that sizes its RecyclerView by measuring every adapter item. Each item is
 * fetched, bound and measured: it gets the parent's spec on the cross axis and UNSPECIFIED along
 * the orientation. It is then handed back to the recycler. Sizes add up along the orientation, and
 * the cross size comes from the first item. An EXACTLY spec overrides the computed size on its
 * axis.
 */
package com.velvatra.android.pop.app.log;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch output reused on every measureChild call. When a call fails, it still holds the
     * previous item's size, so that item is counted again.
     */
    private int[] childSize = new int[2];

    public WrapContentLinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean 是否倒序) {
        super(context, orientation, 是否倒序);
    }

    @Override

    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int width = 0;
        int height = 0;
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        // Binds and measures every item on each measure pass, so the cost grows with item count.
        if (getItemCount() > 0) {
            for (int i = 0; i < getItemCount(); i++) {
                if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightSpec, childSize);
                    width += childSize[0];
                    if (i == 0) {
                        height = childSize[1];
                    }
                } else {
                    measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), childSize);

                    height += childSize[1];
                    if (i == 0) {
                        width = childSize[0];
                    }
                }
            }
        }

        // Only EXACTLY keeps the given size. For example, vertical items of 40, 60 and 50 px under
        // AT_MOST 120 report 150.
        setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : width, heightMode == View.MeasureSpec.EXACTLY ? heightSize : height);

    }

    /**
     * Any exception is swallowed and leaves childSize unchanged.
     */
    private void measureChild(RecyclerView.Recycler recycler, int i, int widthSpec, int heightSpec, int[] childSize) {
        try {
            View view = recycler.getViewForPosition(i);
            recycler.bindViewToPosition(view, i);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                // getChildMeasureSpec subtracts the padding and resolves the item's width and
                // height against the given spec.
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                // Margins are included so that the sums cover each item's full footprint.
                childSize[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                childSize[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                recycler.recycleView(view);
            }
        } catch (Exception e) {
        }
    }
}
