/*
 * Draws one dot per page, centred across the view, and follows the selected page through the
 * listener that bindViewPager registers on the pager. onMeasure and onDraw use the same width
 * formula, so the dots fill exactly the measured width. Every pager position is reduced modulo the
 * page count, so a pager that keeps counting upward still lands on a dot.
 */
package com.velvatra.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots for a pager's pages, the current one in the focus colour. With an
 * InfinitePagerAdapter the pager's position wraps onto the dots.
 */
public class CircleIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int normalColor = 0x66FFFFFF;
    private int focusColor = 0xFFFFFFFF;
    private int count;
    private int current;
    private ViewPager pager;

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp. For example, a density of 2 gives a 6 px radius and a 16 px gap between
        // dots.
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void bindViewPager(ViewPager viewPager, int pageCount) {
        // Detaches from the previously bound pager, so that pager's page changes no longer move
        // the dots.
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        pager = viewPager;
        count = pageCount;
        // The modulo maps a large position onto a dot: item 7 with 3 pages gives dot 1. With zero
        // pages the dot index stays 0, so there is no division by zero.
        current = pageCount > 0 ? viewPager.getCurrentItem() % pageCount : 0;
        viewPager.addOnPageChangeListener(this);
        // The page count sets the width, so a new measure is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setIndicatorColors(int normal, int focus) {
        normalColor = normal;
        focusColor = focus;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 3 dots with radius 6 and spacing 16, the width is 3*12 + 2*16 = 68 plus padding.
        // Math.max keeps the width at 0 rather than negative when there are no pages.
        int width = (int) (count * radius * 2 + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = count * radius * 2 + Math.max(0, count - 1) * spacing;
        // The first dot's centre is offset so that the whole row is centred in the view width.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? focusColor : normalColor);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + spacing;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Ignores page changes until a non-zero page count is bound, which avoids a modulo by
        // zero.
        if (count > 0) {
            current = position % count;
            invalidate();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
