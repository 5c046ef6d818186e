package com.velvatra.android.ui.drag;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the grid views that items can be dragged from, and runs a drag over the drop targets:
 * the DragLayer hands it its events while a drag is under way.
 */
public class DragController {
    private final List<DragGrid> dragGrids = new ArrayList<>();
    private final List<DragTarget> dropTargets = new ArrayList<>();
    private DragSession session;

    public void addDragGrid(DragGrid grid) {
        if (!dragGrids.contains(grid)) {
            dragGrids.add(grid);
        }
    }

    public List<DragGrid> getDragGrids() {
        return dragGrids;
    }

    /** Targets are views; a drop goes to the one under the finger. */
    public void addDropTarget(DragTarget target) {
        if (!dropTargets.contains(target)) {
            dropTargets.add(target);
        }
    }

    public void removeDropTarget(DragTarget target) {
        dropTargets.remove(target);
    }

    public DragSession startDrag(Object dragItem, DragOptions options) {
        session = new DragSession(dragItem, options != null ? options : new DragOptions());
        return session;
    }

    public boolean isDragging() {
        return session != null;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back cancels a drag.
        if (session != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            session.cancel();
            session = null;
            return true;
        }
        return false;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return session != null;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (session == null) {
            return false;
        }
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                session.moveTo(findTarget(x, y), x, y);
                break;
            case MotionEvent.ACTION_UP:
                session.moveTo(findTarget(x, y), x, y);
                session.dropAt(x, y);
                session = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                session.cancel();
                session = null;
                break;
        }
        return true;
    }

    public boolean dispatchUnhandledMove(View focused, int direction) {
        return session != null;
    }

    /** The drop target under (x, y): one of the added targets, else a grid item that takes drops. */
    private DragTarget findTarget(int x, int y) {
        List<Object> targets = new ArrayList<Object>(dragGrids);
        targets.addAll(dropTargets);
        Rect rect = new Rect();
        for (int i = targets.size() - 1; i >= 0; i--) {
            Object target = targets.get(i);
            View view = (View) target;
            if (target instanceof DragTarget && view.isShown() && view.getGlobalVisibleRect(rect)
                    && rect.contains(x, y)) {
                return (DragTarget) target;
            }
        }
        return null;
    }
}
