/*
 * Draws a full-width rectangular track, and over it a rectangle as wide as the stored fraction of
 * the view. setProgress clamps its input into 0..1 and redraws.
 */
package com.velvatra.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;

/**
 * The running backup's bar: the done fraction in the progress colour over a grey track.
 */
public class RollProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public RollProgressBar(Context context) {
        this(context, null);
    }

    public RollProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(context.getResources().getColor(R.color.es_base_divider_color));
        progressPaint.setColor(context.getResources().getColor(R.color.c_2274e6));
    }

    /** The done fraction, from 0 to 1. */
    public void setProgress(float progress) {
        // Out-of-range input is clamped: 1.4 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(progress, 1f));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        // The ends are square; at 0.5 on a 200-pixel-wide view the bar is 100 pixels.
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), progressPaint);
    }
}
