/*
 * Draws a rotating 45-degree wedge in a circle centred in the view. It redraws itself on a timer
 * for as long as the scanning flag is set.
 */
package com.velvatra.android.pop.app.filetransfer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sweep shown while the sender searches for peers.
 */
public class RadarScanView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scanning;
    private float angle;

    public RadarScanView(Context context) {
        this(context, null);
    }

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x802196F3);
    }

    public void startScanning() {
        scanning = true;
        invalidate();
    }

    public void stopScanning() {
        // No redraw is requested here. The frame already queued by onDraw hits the early return,
        // draws nothing and queues no more.
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!scanning) {
            return;
        }
        float r = Math.min(getWidth(), getHeight()) / 2f;
        // The radius is half the shorter side, so the circle fits inside views that are not
        // square.
        canvas.drawArc(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r,
                angle, 45, true, paint);
        // Six degrees every 40 ms is one full turn in 60 frames, about 2.4 s. The modulo wraps 357
        // to 3.
        angle = (angle + 6) % 360;
        postInvalidateDelayed(40);
    }
}
