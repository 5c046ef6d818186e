/*
 * A drop zone in the drag system. While enabled, it shows a pressed state and vibrates when a drag
 * enters, calls the DropListener's onHover if the drag stays inside for 250 ms, and passes drops
 * to onDrop. A disabled zone ignores every drag callback, refuses drops and dims its
 * drag_action_image child. isWithinReach checks whether a point lies near the layer corner chosen
 * by position.
 */
package com.velvatra.android.ui.drag;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.file.explorer.es.cleaner.manager.R;

public class DragActionZone extends LinearLayout implements DragTarget{
	
	private DropListener dropListener;
	/**
	 * Bound to the looper of the thread that builds the view, which is normally the UI thread, so
	 * hover callbacks run there.
	 */
	private Handler handler = new Handler();
	/**
	 * Holds the hover callback posted by the latest onDragEnter. It is kept after it runs or is
	 * cancelled, so the next enter or exit can remove it from the handler.
	 */
	private Runnable delayedDropRunnable;
	private Vibrator vibrator;
	/**
	 * Corner index from 0 to 3 used by isWithinReach. Any other value makes that method return
	 * false.
	 */
	private int position;
	
	public DragActionZone(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public DragActionZone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void setOnDropListener(DropListener listener){
		this.dropListener = listener;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setImage(Drawable drawable){
		ImageView imageView = (ImageView) findViewById(R.id.drag_action_image);
		imageView.setImageDrawable(drawable);
		// The filter matches the enabled state at call time, and setEnabled reapplies it, so
		// calling these two methods in either order gives the same look.
		if(!this.isEnabled()) {
			imageView.setColorFilter(new LightingColorFilter(0x01, 0xFF888888));	
		} else {
			imageView.setColorFilter(null);
		}
	}
	
	@Override
	public void onDrop(final DragSession session, int x, int y, int xOffset,
			int yOffset, DragOptions options, final Object dragItem) {
		// Drops on a disabled zone are dropped silently, and canDrop also reports false in that
		// state.
		if(!this.isEnabled()){
			return;
		}
		if (dropListener != null) {
			dropListener.onDrop(session, dragItem);
		}
	}

	@Override
	public void onDragOver(DragSession session, int x, int y, int xOffset,
			int yOffset, DragOptions options, Object dragItem) {}

	@Override
	public void onDragEnter(final DragSession session, int x, int y, int xOffset,
			int yOffset, DragOptions options, final Object dragItem) {
		if(!this.isEnabled()){
			return;
		}
		this.setPressed(true);
		// A 40 ms pulse confirms that the drag is over an active zone.
		vibrator.vibrate(40);
		// The runnable is created on each onDragEnter, so it carries the current session and item.
		// When it runs, it assumes a listener has been set, unlike onDrop.
		if(delayedDropRunnable != null){
			handler.removeCallbacks(delayedDropRunnable);
		}
		delayedDropRunnable = new Runnable(){
			public void run(){
				dropListener.onHover(session, dragItem);
			}
		};
		// The callback fires only if no exit or re-entry removes it within 250 ms.
		handler.postDelayed(delayedDropRunnable, 250);
	}

	@Override	
	public void onDragExit(final DragSession session, int x, int y, int xOffset,
			int yOffset, DragOptions options, final Object dragItem) {
		
		if(!this.isEnabled()){
			return;
		}
		this.setPressed(false);
		if(delayedDropRunnable == null){
			delayedDropRunnable = new Runnable(){
				public void run(){
					dropListener.onHover(session, dragItem);
				}
			};
		}
		// Leaving within 250 ms of entering cancels the pending onHover, so the hover fires only
		// for drags that stay.
		handler.removeCallbacks(delayedDropRunnable);
	}

	@Override
	public boolean canDrop(DragSession session, int x, int y, int xOffset,
			int yOffset, DragOptions options, Object dragItem) {
		return this.isEnabled();
	}
	
	public static interface DropListener{
		public void onDrop(DragSession dragSession, Object dragItem);
		public void onHover(DragSession dragSession, Object dragItem);
	}
	
	public boolean isWithinReach(Rect dragLayerRect, int pivotX, int pivotY) {
		// The default equals the threshold, so a position outside 0 to 3 fails the strict
		// less-than test below.
		int distanceToTarget = getBackground().getIntrinsicWidth();
		switch (position) {
		case 0:
			// top left
			distanceToTarget = (int) Math.sqrt((pivotX - dragLayerRect.left) * (pivotX - dragLayerRect.left) + 
					(pivotY - dragLayerRect.top) * (pivotY - dragLayerRect.top));
			break;
			
		case 1:
			// top right
			distanceToTarget = (int) Math.sqrt((pivotX - dragLayerRect.right) * (pivotX - dragLayerRect.right) + 
					(pivotY - dragLayerRect.top) * (pivotY - dragLayerRect.top));
			break;
			
		case 2:
			// bottom left
			distanceToTarget = (int) Math.sqrt((pivotX - dragLayerRect.left) * (pivotX - dragLayerRect.left) + 
					(pivotY - dragLayerRect.bottom) * (pivotY - dragLayerRect.bottom));
			break;
			
		case 3:
			// bottom right
			distanceToTarget = (int) Math.sqrt((pivotX - dragLayerRect.right) * (pivotX - dragLayerRect.right) + 
					(pivotY - dragLayerRect.bottom) * (pivotY - dragLayerRect.bottom));
			break;
		}
		// The background's intrinsic width is the reach radius around the corner.
		if (distanceToTarget < getBackground().getIntrinsicWidth()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		ImageView imageView = (ImageView) findViewById(R.id.drag_action_image);
		
		if(enabled) {
			imageView.setColorFilter(null);	
		} else {
			// Reapplies the dimming that setImage uses, so a zone disabled after its image is set
			// still looks inactive.
			imageView.setColorFilter(new LightingColorFilter(0x01, 0xFF888888));	
		}
	}
}
