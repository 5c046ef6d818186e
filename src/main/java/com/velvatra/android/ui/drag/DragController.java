package com.velvatra.android.ui.drag;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the grid views that items can be dragged from.
 */
public class DragController {
    private final List<DragGrid> dragGrids = new ArrayList<>();

    public void addDragGrid(DragGrid grid) {
        if (!dragGrids.contains(grid)) {
            dragGrids.add(grid);
        }
    }

    public List<DragGrid> getDragGrids() {
        return dragGrids;
    }
}
