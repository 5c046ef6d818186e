/*
 * Draws one white stroked arc. While scanning, it is a 90-degree arc whose start angle a
 * ValueAnimator turns through 360 degrees each second; after finishProgress, it is a full ring.
 * startScanAnimation clears the finished flag and restarts the turn, and stopScanAnimation leaves
 * the arc at its last angle.
 */
package com.velvatra.android.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The ring of the cleaner's header: an arc turns while the scan runs, and the ring closes when
 * the progress finishes.
 */
public class ScanProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float startAngle;
    private boolean finished;

    public ScanProgressView(Context context) {
        this(context, null);
    }

    public ScanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        // The stroke is 6 dp converted to pixels, for example 18 px at density 3.
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void startScanAnimation() {
        finished = false;
        // Any running animator is cancelled first, so two animators never drive startAngle at
        // once.
        stopScanAnimation();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        // Repeats until stopScanAnimation cancels it; finishProgress does not stop it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopScanAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void finishProgress() {
        finished = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // Inset by a full stroke width so that the stroke, centred on the arc's path, is not
        // clipped at the view's edges.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Angles start at the 3 o'clock position and sweep clockwise.
        canvas.drawArc(bounds, startAngle, finished ? 360f : 90f, false, paint);
    }
}
