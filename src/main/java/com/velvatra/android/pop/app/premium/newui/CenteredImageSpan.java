/*
 * An ImageSpan that reserves line height from its drawable's bounds and draws the drawable
 * vertically centered in the line. The drawable needs its bounds set before layout, because both
 * methods read getBounds().
 */
package com.velvatra.android.pop.app.premium.newui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

	public CenteredImageSpan(Drawable b) {
		super(b);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
	                   Paint.FontMetricsInt fontMetricsInt) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fontMetricsInt != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int halfDrHeight = (rect.bottom - rect.top) / 2;
			int quarterFontHeight = fontHeight / 4;

			// Spreads the drawable's height around a point a quarter font height above the
			// baseline. For example, font top -30 and bottom 8 give 38/4 = 9, and a 40px drawable
			// gives a half of 20, so ascent becomes -29 and descent 11.
			fontMetricsInt.ascent = -(halfDrHeight + quarterFontHeight);
			fontMetricsInt.top = fontMetricsInt.ascent;
			fontMetricsInt.bottom = halfDrHeight - quarterFontHeight;
			fontMetricsInt.descent = fontMetricsInt.bottom;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
	                 float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();

		// 将图片在 top 与 bottom 之间垂直居中
		int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
		canvas.translate(x, transY);

		b.draw(canvas); //canvas坐标左上角被平移
		canvas.restore();
	}
}
