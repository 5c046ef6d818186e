package com.velvatra.android.ui.drag;

import android.graphics.Bitmap;

/**
 * One selected grid item that can be dragged: its position, the grid view it shows in and the
 * image taken of that view when it was selected.
 */
public class DragItem {
    private int position;
    private DragGrid dragGrid;
    private Bitmap dragImage;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setDragGrid(DragGrid dragGrid) {
        this.dragGrid = dragGrid;
    }

    public DragGrid getDragGrid() {
        return dragGrid;
    }

    public void setDragImage(Bitmap dragImage) {
        this.dragImage = dragImage;
    }

    public Bitmap getDragImage() {
        return dragImage;
    }

    /** Frees the image; the item is not used again. */
    public void release() {
        if (dragImage != null) {
            dragImage.recycle();
            dragImage = null;
        }
        dragGrid = null;
    }
}
