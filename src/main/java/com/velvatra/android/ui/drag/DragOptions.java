package com.velvatra.android.ui.drag;

/**
 * How a drag was started: where in the dragged image the finger holds it.
 */
public class DragOptions {
	public int xOffset;
	public int yOffset;
}
