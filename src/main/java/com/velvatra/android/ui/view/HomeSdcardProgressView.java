/*
 * Draws two rounded bars: the full-width track, and over it a bar whose width is used/total of the
 * view. setProgress clamps used into 0..total and redraws. A total of zero or less gives an empty
 * bar instead of a division by it.
 */
package com.velvatra.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;

/**
 * The home page's storage bar: the used part of a storage in the progress colour over a grey
 * track.
 */
public class HomeSdcardProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long progress;
    private long max = 100;

    public HomeSdcardProgressView(Context context) {
        this(context, null);
    }

    public HomeSdcardProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(context.getResources().getColor(R.color.es_base_divider_color));
        progressPaint.setColor(context.getResources().getColor(R.color.window_line_color_o2));
    }

    public void setProgress(long used, long total) {
        // Clamped into range: used 150 of total 100 stores 100 and fills the bar, and a negative
        // used stores 0.
        this.progress = Math.max(0, Math.min(used, total));
        this.max = total;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /** The used fraction, from 0 to 1. */
    public float getFraction() {
        // With max 0 the fraction is 0 rather than a division by zero; 25 of 100 gives 0.25.
        return max <= 0 ? 0f : (float) progress / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes both ends fully round.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, trackPaint);
        canvas.drawRoundRect(0, 0, getWidth() * getFraction(), getHeight(), radius, radius, progressPaint);
    }
}
