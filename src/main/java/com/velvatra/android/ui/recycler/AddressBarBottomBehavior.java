/*
 * Shows and hides the child view of a CoordinatorLayout by following vertical nested scrolls from
 * a RecyclerView. During a pre-scroll the child is set GONE when dy is zero or negative and the
 * list is already at its top, and set VISIBLE when dy is positive. When the scroll stops, the
 * child is set GONE again if the list sits at or near its first item. Both helpers change
 * visibility only when the current state differs.
 */
package com.velvatra.android.ui.recycler;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class AddressBarBottomBehavior extends CoordinatorLayout.Behavior<View> {

	public AddressBarBottomBehavior(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
					 View child, View directTargetChild, View target, int nestedScrollAxes) {
		// Accepting only the vertical axis means horizontal nested scrolls never reach the
		// pre-scroll and stop callbacks of this behavior.
		return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
	}

	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

		if (target instanceof RecyclerView) {
			RecyclerView rv = (RecyclerView) target;
			// canScrollVertically(-1) is false only when the list cannot move further up, so a
			// non-positive dy hides the child only at the very top.
			if (dy <= 0 && (!rv.canScrollVertically(-1))) {
				hideView(child);
			} else if (dy > 0) {
				showView(child);
			}
		}
	}

	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
	}

	@Override
	public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
		super.onStopNestedScroll(coordinatorLayout, child, target);

		if (target instanceof RecyclerView) {
			RecyclerView rv = (RecyclerView) target;
			RecyclerView.LayoutManager lm = rv.getLayoutManager();
			if ((!rv.canScrollVertically(-1))) {
				hideView(child);
			} else if (lm != null && lm.findViewByPosition(0) != null && lm.findViewByPosition(0).getTop() >= -10) {
				hideView(child);
			}
		}
	}

	private static void hideView(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		}
	}

	private static void showView(View view) {
		if (view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
		}
	}

}
