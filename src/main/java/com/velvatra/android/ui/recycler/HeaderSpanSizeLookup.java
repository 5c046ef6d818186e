/*
 * When enabled, gives position 0 of a grid the manager's full span count and every other position
 * one span; when disabled, every position gets one span.
 */
package com.velvatra.android.ui.recycler;

import android.support.v7.widget.GridLayoutManager;

import java.lang.ref.WeakReference;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	private WeakReference<GridLayoutManager> managerRef;
	private boolean headerSpanEnabled = false;

	// 只对首个位置的item起作用
	public HeaderSpanSizeLookup(GridLayoutManager gridLayoutManager) {
		managerRef = new WeakReference<GridLayoutManager>(gridLayoutManager);
	}

	public void setHeaderSpanEnabled(boolean enabled) {
		this.headerSpanEnabled = enabled;
	}

	@Override
	public int getSpanSize(int position) {
		if (!headerSpanEnabled)
			return 1;

		if (position == 0) {
			try {
				// Once the weakly held manager has been collected, the resulting exception is
				// caught and the span falls back to 1.
				return managerRef.get().getSpanCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 1;
	}
}
