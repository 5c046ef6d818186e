/*
 * Draws a two-tab indicator: a thin underline across the full width and a half-width highlight bar
 * that slides with the fractional page position passed to updatePosition. All drawing sizes come
 * from the view's width and height at its first draw.
 */
package com.velvatra.android.ui.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.theme.ThemeManager;

import app.ui.DisplayUtils;

public class TabIndicatorView extends View {
    int position = 0;
    float positionOffset = 0;

    int viewWidth = -1;
    int viewHeight = -1;
    int halfWidth;

    Rect selectedRect;
    Rect otherRect;
    Rect underlineRect;
    Paint selectedPaint;
    Paint normalPaint;

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        normalPaint = new Paint();
        normalPaint.setColor(ThemeManager.getInstance().getThemeColor(R.color.multi_window_tab_indicator_normal));

        selectedPaint = new Paint();
        selectedPaint.setColor(ThemeManager.getInstance().getThemeColor(R.color.multi_window_tab_indicator_selected));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rects are sized once, on the first draw, from the width and height the view has at
        // that moment.
        if (selectedRect == null) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            halfWidth = viewWidth / 2;

            selectedRect = new Rect();
            selectedRect.left = 0;
            selectedRect.top = 0;
            selectedRect.bottom = viewHeight;
            selectedRect.right = halfWidth;

            otherRect = new Rect();
            otherRect.left = 0;
            otherRect.top = 0;
            otherRect.bottom = viewHeight;
            otherRect.right = 0;

            // The underline is 1 dp tall and runs along the bottom edge.
            int lineHeight = DisplayUtils.dipToPx(getContext(), 1.0F);

            underlineRect = new Rect(0, viewHeight - lineHeight, viewWidth, viewHeight);

        }

        // The bar's left edge is halfWidth times the fractional position; with a width of 400,
        // position 0 and offset 0.5, the bar spans 100 to 300.
        int p = (int) (halfWidth * (position + positionOffset));
        selectedRect.left = p;
        selectedRect.right = selectedRect.left + halfWidth;

        // otherRect runs from 0 to halfWidth pixels left of the bar's edge, so it only has width
        // once position plus offset passes 1; at 1.25 with a width of 400, the bar spans 250 to
        // 450 and otherRect spans 0 to 50.
        otherRect.right = selectedRect.left - halfWidth;

        canvas.drawRect(underlineRect, normalPaint);
        canvas.drawRect(selectedRect, selectedPaint);

        canvas.drawRect(otherRect, selectedPaint);
    }

    public void updatePosition(int position, float positionOffset) {
        try {
            this.position = position;
            // Stores the new position and offset and requests a redraw, and onDraw reads both
            // fields.
            this.positionOffset = positionOffset;
            invalidate();
        } catch (Exception e) {
        }
    }
}
