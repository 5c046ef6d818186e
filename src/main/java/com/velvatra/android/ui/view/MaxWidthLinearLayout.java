/*
 * Caps the width a parent offers before LinearLayout measures itself. The parent's measure mode is
 * kept, so EXACTLY, AT_MOST and UNSPECIFIED still apply, only with the smaller size.
 */
package com.velvatra.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout that is never measured wider than its maximum width (no limit until set). */
public class MaxWidthLinearLayout extends LinearLayout {
    private int maxWidth = Integer.MAX_VALUE;

    public MaxWidthLinearLayout(Context context) {
        super(context);
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, 1080 offered with a maximum of 600 measures with 600, while 400 offered is
        // passed on unchanged.
        if (width > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
