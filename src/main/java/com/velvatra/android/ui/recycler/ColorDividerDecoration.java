/*
 * Draws a one-color horizontal line under each laid-out child of a vertical list and, optionally,
 * one above the first child. getItemOffsets reserves dividerSize pixels below every item, and
 * above adapter position 0 when the flag is on. onDraw paints the drawable across the list width
 * minus its left and right padding. The setters change the color, the thickness or the first-line
 * flag used by both methods.
 */
package com.velvatra.android.ui.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.DisplayUtils;

/**
 * 通用的适用于纵向列表，带颜色的分隔条
 */
public class ColorDividerDecoration extends RecyclerView.ItemDecoration {

	private Context context;

	// 默认设置
	private Drawable defaultDrawable;
	/**
	 * This default is 1 raw pixel, while setDividerHeight converts its argument from dp.
	 */
	private int defaultHeight = 1;
	// 首项Divider默认显示设置
	private boolean firstDividerEnabled = false;

	private Drawable drawable;
	private int dividerSize;

	public ColorDividerDecoration(Context context) {
		this.context = context;

		defaultDrawable = new ColorDrawable(context.getResources().getColor(R.color.es_base_divider_color));
		drawable = defaultDrawable;
		dividerSize = defaultHeight;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();

		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);

			// 首项上方
			if (firstDividerEnabled && i == 0) {
				drawable.setBounds(left, child.getTop() - dividerSize, right, child.getTop());
				drawable.draw(c);
			}

			// 单个项的下方
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + dividerSize;
			drawable.setBounds(left, top, right, bottom);
			drawable.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int pos = parent.getChildAdapterPosition(view);

		// 需要显示首个item上方的divider时
		if (firstDividerEnabled && pos == 0) {
			outRect.set(0, dividerSize, 0, dividerSize);
		} else {
			outRect.set(0, 0, 0, dividerSize);
		}
	}

	/**
	 * 设置分隔条的颜色
	 */
	public void setDividerColor(int color) {
		drawable = new ColorDrawable(color);
	}

	/**
	 * 设置分隔条的高度
	 */
	public void setDividerHeight(int height) {
		// Negative heights are ignored and keep the current size; 0 is accepted and removes both
		// the spacing and the visible line.
		if (height >= 0) {
			dividerSize = DisplayUtils.dpToPx(context, height);
		}
	}

	/**
	 * 设置是否需要在第一项的上方也要绘制divider
	 */
	public void setFirstDividerEnabled(boolean enabled) {
		this.firstDividerEnabled = enabled;
	}

}
