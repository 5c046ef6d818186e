/*
 * Draws the children normally, then paints a translucent white gradient band over them. An
 * animator running from 0 to 1 every 1.5 seconds moves the band from left of the view to its right
 * edge. A progress of -1 means no band; stopping the animation or detaching from the window resets
 * it and redraws without the band.
 */
package com.velvatra.android.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that sweeps a light band across its children (a "shine" on a buy button) while the
 * shimmer animation runs.
 */
public class ShimmerView extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private ValueAnimator animator;
    private float progress = -1f;

    public ShimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void startShimmerAnimation() {
        stopShimmerAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = -1f;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (progress < 0 || getWidth() == 0) {
            return;
        }
        float band = getWidth() / 3f;
        // The gradient is made once, a third of the width at the first draw; a later change in
        // width keeps the old band width.
        if (paint.getShader() == null) {
            paint.setShader(new LinearGradient(0, 0, band, 0,
                    new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        }
        // The band starts one band-width left of the view and ends at the right edge. With width
        // 300 (band 100), progress 0 puts it at -100, 0.5 at 100 and 1 at 300.
        matrix.setTranslate(-band + (getWidth() + band) * progress, 0);
        paint.getShader().setLocalMatrix(matrix);
        // CLAMP extends the gradient's transparent ends, so only the band shows across this
        // whole-view rectangle.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it does not keep invalidating a detached view.
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }
}
