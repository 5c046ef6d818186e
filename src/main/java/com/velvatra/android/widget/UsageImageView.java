/*
 * Draws a usage bar made of two stacked images that both fill this layout: the full-size image is
 * drawn whole, and the single-size image is drawn over it, clipped on the right to the fraction of
 * the width set by setRate.
 */
package com.velvatra.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ESImageView;

public class UsageImageView extends RelativeLayout {

	private Context context;
	private Drawable allSizeBackground;
	private Drawable singleSizeBackground;
	private ImageView allSizeImage;
	private ImageView singleSizeImage;
	private float rate;
	/**
	 * Half the intrinsic width of the single-size drawable, used as the narrowest visible clip
	 * when the rate is positive.
	 */
	private int markerHalfWidth;

	public UsageImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		context = getContext();
		allSizeImage = new ESImageView(context);
		singleSizeImage = new ESImageView(context);

		LayoutParams matchParentParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(allSizeImage, matchParentParams);
		addView(singleSizeImage, matchParentParams);

		allSizeBackground = context.getResources().getDrawable(
				R.drawable.disk_content_allsize_bg);
		singleSizeBackground = context.getResources().getDrawable(
				R.drawable.disk_content_singlesize_bg);
		markerHalfWidth = singleSizeBackground.getIntrinsicWidth() / 2;

		allSizeImage.setBackgroundDrawable(allSizeBackground);
		singleSizeImage.setBackgroundDrawable(singleSizeBackground);

		rate = 0;
	}

	/**
	 * Rate is a fraction of the measured width: 0.25 on a 400 px view clips at x = 100.
	 */
	public void setRate(float rate) {
		this.rate = rate;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		allSizeImage.draw(canvas);

		// Saving first lets restoreToCount drop the clip after the overlay is drawn.
		int saveCount = canvas.save();

		Rect rect = new Rect();
		rect = computeClipRect(canvas.getClipBounds());
		canvas.clipRect(rect, Region.Op.INTERSECT);

		singleSizeImage.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	private Rect computeClipRect(Rect rect) {

		int right = (int) (getMeasuredWidth() * rate);
		// A positive edge below markerHalfWidth is raised to it (rate 0.01 on 400 px gives 4),
		// while zero or a negative value is left as is.
		int left = right > 0 ? (right < markerHalfWidth ? markerHalfWidth
				: right) : right;
		rect = new Rect(rect.left, rect.top, left, rect.bottom);
		return rect;

	}
}
