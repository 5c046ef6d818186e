package com.velvatra.android.ui.drag;

/**
 * A view that dragged items can be dropped on. x and y are the touch point in the drag layer,
 * xOffset and yOffset the touch point within the dragged image.
 */
public interface DragTarget {
	void onDrop(DragSession session, int x, int y, int xOffset, int yOffset, DragOptions options, Object dragItem);

	void onDragEnter(DragSession session, int x, int y, int xOffset, int yOffset, DragOptions options, Object dragItem);

	void onDragOver(DragSession session, int x, int y, int xOffset, int yOffset, DragOptions options, Object dragItem);

	void onDragExit(DragSession session, int x, int y, int xOffset, int yOffset, DragOptions options, Object dragItem);

	boolean canDrop(DragSession session, int x, int y, int xOffset, int yOffset, DragOptions options, Object dragItem);
}
