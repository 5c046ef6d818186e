package com.velvatra.android.pop.app;

import android.annotation.TargetApi;
import android.graphics.PointF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fires at most one zoom callback per pinch, once the finger span changes by more than 40 px from
 * its starting value.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public abstract class PinchZoomListener implements View.OnTouchListener {
    
    /**
     * -1 means no gesture yet, 1 means one finger and 2 means pinch. Mode 2 lasts until the next
     * single-finger down or move.
     */
    private int gestureMode = -1;
    private float previousSpan = 0.0f;
    private boolean zoomTriggered = false;
    
    private View.OnTouchListener delegate;
    
    /**
     * Called if user performed a pinch out gesture.  
     */
    public abstract void onZoomIn();
    
    /**
     * Called if user performed a pinch in gesture.  
     */
    public abstract void onZoomOut();
    
    /**
     * Whether the angle between the fingers is checked before zooming.
     * @return if true then {@link #onZoomIn()} and {@link #onZoomOut()} are only called when the line between the fingers is at least 45 degrees steep. 
     */
    public abstract boolean isScaleEnabled();
    
    /**
     * Allow to disable {@link PinchZoomListener}.
     * @return if false then this listener will not do any processing.  
     */
    public abstract boolean canHandleTouch();
    
    /**
     * If this function return true <code>MotionEvent</code> events will not passed to object which use this listener. 
     * @return <code>true</code> will avoid on passing <code>MotionEvent</code> to property target. 
     */
    public boolean isTouchConsumed() {
        return false;
    }
    
    public PinchZoomListener() {
    }
    
    public PinchZoomListener(View.OnTouchListener delegate) {
        this.delegate = delegate;
    }
    
    private PointF firstPoint;
    private PointF secondPoint;
    
    /**
     * Returns degrees in the range -90 to 90. A vertical line returns ±90, which avoids dividing
     * by zero. For example, dx 10 and dy 10 give 45.
     */
    private float angleBetween(PointF p1, PointF p2) {
        if (p1.x == p2.x) {
            return (p1.y > p2.y) ? 90 : -90;
        }
        return (float)(Math.atan((p1.y - p2.y) / (p1.x - p2.x)) * 180 / Math.PI);
    }
    
    private boolean isMostlyVertical(PointF p1, PointF p2) {
        return Math.abs(angleBetween(p1, p2)) >= 45f;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (canHandleTouch()) {
            int action = event.getAction();
            int pointers = event.getPointerCount();
            // One finger resets the zoom state, so the next pinch can fire again.
            if (pointers == 1) {
                zoomTriggered = false;
                previousSpan = 0.0f;
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    gestureMode = 1;
                }
                if (delegate != null) {
                    return delegate.onTouch(v, event);
                }
            } else if (pointers == 2) {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                float currentSpan = (float) Math.sqrt(x * x + y * y);
                firstPoint = new PointF(event.getX(0), event.getY(0));
                secondPoint = new PointF(event.getX(1), event.getY(1));
                
                if (action == MotionEvent.ACTION_POINTER_2_DOWN) {
                    // Starting pinch gesture, we must cancel any gesture in progress, e.g.
                    // scroll.
                    zoomTriggered = false;
                    previousSpan = currentSpan;
                    // Changes the event in place, so the view receives a cancel and ends any
                    // scroll.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    v.onTouchEvent(event);
                } else {
                    try {
                        // The baseline is set only once per pinch. For example, from 200 px, zoom
                        // in fires above 240 px.
                        if (0.0f == previousSpan) {
                            previousSpan = currentSpan;
                        }
                        if (isScaleEnabled() && !isMostlyVertical(firstPoint, secondPoint)) {
                            // Scaling horizontal with 2 fingers is not supported
                        } else {
                            gestureMode = 2;
                            if (currentSpan - previousSpan > 40.0f) {
                                if (!zoomTriggered) {
                                    onZoomIn();
                                    zoomTriggered = true;
                                }
                            } else if (previousSpan - currentSpan > 40.0f) {
                                if (!zoomTriggered) {
                                    onZoomOut();
                                    zoomTriggered = true;
                                }
                            }            
                        }
                    } catch (Exception e) {
                    }
                }
                // Two-finger events are always consumed.
                return true;
            }
            if (gestureMode == 2) {
                return true;
            }
        }
        
        return isTouchConsumed();
    }

}
