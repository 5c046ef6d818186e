package com.velvatra.android.ui.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A grid item's view that takes part in dragging: it knows the controller that tracks the grids.
 */
public class DragGrid extends LinearLayout {
    private DragController dragController;

    public DragGrid(Context context) {
        super(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public DragController getDragController() {
        return dragController;
    }
}
