package com.velvatra.android.ui.drag;

/**
 * One drag in progress: the dragged item, how it was started and the target under the finger.
 */
public class DragSession {
	private final Object dragItem;
	private final DragOptions options;
	private DragTarget currentTarget;

	public DragSession(Object dragItem, DragOptions options) {
		this.dragItem = dragItem;
		this.options = options;
	}

	public Object getDragItem() {
		return dragItem;
	}

	public DragOptions getOptions() {
		return options;
	}

	/** Moves the drag to (x, y) over target, telling the target left and the one entered. */
	void moveTo(DragTarget target, int x, int y) {
		if (target != currentTarget) {
			if (currentTarget != null) {
				currentTarget.onDragExit(this, x, y, options.xOffset, options.yOffset, options, dragItem);
			}
			currentTarget = target;
			if (target != null) {
				target.onDragEnter(this, x, y, options.xOffset, options.yOffset, options, dragItem);
			}
		} else if (target != null) {
			target.onDragOver(this, x, y, options.xOffset, options.yOffset, options, dragItem);
		}
	}

	/** Ends the drag at (x, y): the target under the finger gets the item if it takes it. */
	boolean dropAt(int x, int y) {
		DragTarget target = currentTarget;
		if (target == null) {
			return false;
		}
		target.onDragExit(this, x, y, options.xOffset, options.yOffset, options, dragItem);
		currentTarget = null;
		if (!target.canDrop(this, x, y, options.xOffset, options.yOffset, options, dragItem)) {
			return false;
		}
		target.onDrop(this, x, y, options.xOffset, options.yOffset, options, dragItem);
		return true;
	}

	/** Ends the drag without a drop. */
	void cancel() {
		if (currentTarget != null) {
			currentTarget.onDragExit(this, 0, 0, options.xOffset, options.yOffset, options, dragItem);
			currentTarget = null;
		}
	}
}
