package com.velvatra.android.ui.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Routes key, touch and move events to the DragController when one is set, and otherwise behaves
 * as a plain FrameLayout.
 */
public class DragLayer extends FrameLayout
{
	DragController dragController;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the DragController that gets this layer's key, touch and move events first.
	 */
	public void setDragController(DragController controller) 
	{
	    dragController = controller;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// an IllegalStateException while dispatching is treated as a handled event
		try {
		    // The controller sees key events first; the normal dispatch runs only if the
		    // controller does not consume them.
		    return dragController != null ? dragController.dispatchKeyEvent(event) || super.dispatchKeyEvent(event) :
					    super.dispatchKeyEvent(event);
		} catch (IllegalStateException e) {
		    return true;
		}
	}

	/**
	 * Lets the DragController intercept touch events.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
	    return dragController != null ? dragController.onInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
	    return dragController != null ? dragController.onTouchEvent(ev) : super.onTouchEvent(ev);
	}
	@Override
	public boolean dispatchUnhandledMove(View focused, int direction)
	{
	    return dragController != null ? dragController.dispatchUnhandledMove(focused, direction) : 
					    super.dispatchUnhandledMove(focused, direction);
	}
}
