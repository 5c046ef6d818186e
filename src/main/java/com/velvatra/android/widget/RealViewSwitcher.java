package com.velvatra.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import android.widget.ViewAnimator;

import com.velvatra.android.pop.view.FileExplorerActivity;

import app.ui.WindowGroup;

/**
 * This class is used to snap between multiple screens of content.
 */
public class RealViewSwitcher extends ViewAnimator {
	//滑动分发事件的手指id
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;
	//是否拦截事件
	private int dragState = 0;
	//默认开始屏幕
	protected int currentScreen = 0;
	//最后的屏幕当前屏幕
	private int lastNotifiedScreen = -2;
	//准备滑动屏幕
	protected int pendingScreen = -2;

	/**
	 * Forces one scrollTo in the next onMeasure, so the first layout shows currentScreen.
	 * onMeasure also does this whenever the width changes.
	 */
	private boolean needsScrollRestore = true;
	//每个屏幕的宽度
	private int pageWidth = 0;
	//屏幕的数量
	private int screenCount = 0;
	//触摸时的屏幕
	private int touchScreen = -1;
	private Context context = null;

	/**
	 * This is the caller's setting. circular itself is switched off below two children and is
	 * switched back on from this value once there are enough.
	 */
	private boolean circularEnabled=true;

	private boolean allowLeftScroll = true;

	private boolean allowRightScroll = true;

	/**
	 * If true scrolling will never end: When the user scrolls to the end of
	 * the view it lays out an additional view to scroll in. This requires at
	 * least 2 views to scroll on.
	 */
	protected boolean circular = true;

	/**
	 * These flags are true while a child sits outside its own slot: the last child at x 0 (front),
	 * or the first child after the last screen (end). computeScroll puts both back once an
	 * animation settles.
	 */
	private boolean frontLaidOut = false;
	private boolean endLaidOut = false;

	/**
	 * Set by addView and removeViewAt so the next onMeasure recounts the screens.
	 */
	private boolean childrenChanged = true;
	
	/**
	 * With this set, a new touch that comes while a drag's settle animation is still pending is
	 * kept by the switcher instead of reaching the children.
	 */
	private boolean switchControlable = false;
	
	private boolean dragStarted = false;
	
	/**
	 * PAGE Listener that gets informed when a new screen comes on
	 */
	protected OnScreenSwitchListener switchListener = null;

	/**
	 * Used to parse motion events
	 */
	private VelocityTracker velocityTracker;
	
	/**
	 * Number of pixels the user must move by before a drag starts.
	 */
	public int touchSlop;

	/**
	 * Position of the last motion event.
	 */
	private float lastX, lastY;

	/**
	 * A touch that goes down within this many pixels of the left edge is ignored for switching;
	 * rightExcludedWidth does the same for the right edge. -1 turns the check off, because no
	 * on-screen x is at or below -1.
	 */
	private int leftExcludedWidth = -1;

	private int rightExcludedWidth = -1;

	/**
	 * Used for scrolling between Pages
	 */
	protected Scroller scroller;

	public RealViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public void setSwitchControlable(boolean b){
		switchControlable = b;
	}
	
	
	@SuppressLint("NewApi")
	private void init() {
		scroller = new Scroller(getContext());
		scroller.setFriction(.6f);

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

	}

	/**
	 * @return the absolute scroll position of the screen
	 */
	private int getScreenScrollX(int id) {
		// Circular mode keeps slot 0 free for the wrapped last child, so screen n starts one page
		// later. With pageWidth 1080 and 3 screens: -1 → 0, 0 → 1080, 2 → 3240, and 3 (the first
		// child wrapped to the end) → 4320.
		return id < 0 ? 0 : (id < screenCount ? (circular ? pageWidth : 0) + id * pageWidth : (id + 1) * pageWidth);
	}

	public void setCircular(boolean circular) {
		this.circularEnabled = circular;
		this.circular = circular;
	}

	public void setAllowRightScroll(boolean enabled) {
		this.allowRightScroll = enabled;
	}

	public void setAllowLeftScroll(boolean enabled) {
		this.allowLeftScroll = enabled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		try {

			// Width before this measure, compared below so a resize or rotation scrolls back onto
			// the current screen.
			int w = pageWidth;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			pageWidth = MeasureSpec.getSize(widthMeasureSpec);

			// Stop circular scrolling if we have too little views
			if(getChildCount() < 2 || (!childrenChanged && screenCount < 2)) {
				// Wrapping needs at least two views; updateScreenCount may turn it back on from
				// circularEnabled.
				circular=false;
			}
			
			if(childrenChanged) { 
				childrenChanged=false;
				updateScreenCount();
			}

			// Restore the current screen on first measure or when the width changed
			if(needsScrollRestore || w != pageWidth) {
				scrollTo(getScreenScrollX(currentScreen), 0);
				needsScrollRestore=false;
			}
		} catch (NullPointerException e) {
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The children are given the same width and height as the workspace
		int startPos = circular ? pageWidth : 0;
		// Children sit side by side, starting one page in when circular so that slot 0 stays free.
		for(int i = 0, count = getChildCount(); i < count; i++) {
			View v = getChildAt(i);
			if(v != null) {
				// Every child is made visible, not only ViewAnimator's displayed one, because
				// neighbouring pages must draw while dragging.
				v.setVisibility(View.VISIBLE);
				int childWidth = v.getMeasuredWidth();
				v.layout(startPos, 0, startPos + childWidth, v.getMeasuredHeight());
				startPos += childWidth;
			}
		}
	}
	/**
	 * If in circular mode, move the first child to the last screen.
	 */
	private void moveFirstToEnd() {
		View first=getChildAt(0);
		if (null == first) {
			return;
		}
		// Places the first child right after the last screen. With width 1080 and 3 screens, 1080
		// + 3240 = 4320, the position getScreenScrollX(3) scrolls to.
		first.layout(first.getWidth() + getScreenScrollX(screenCount - 1), first.getTop(),
				first.getWidth() * 2 + getScreenScrollX(screenCount - 1), first.getBottom());
		endLaidOut = true;
	}

	/**
	 * If in circular mode, move the first child back to its own screen.
	 */
	private void restoreFirst() {
		View first=getChildAt(0);
		if (null == first) {
			return;
		}
		first.layout(pageWidth, first.getTop(), first.getWidth() + pageWidth, first.getBottom());
		endLaidOut = false;
	}

	/**
	 * If in circular mode, move the last Screen to Front.
	 */
	private void moveLastToFront() {
		View last=getChildAt(screenCount-1);
		if (null == last) {
			return;
		}
		// x 0 is the slot that getScreenScrollX(-1) scrolls to.
		last.layout(0, last.getTop(), last.getWidth(), last.getBottom());
		frontLaidOut = true;
	}

	/**
	 * If in circular mode, move the last screen back to its own position.
	 */
	private void restoreLast() {
		View last=getChildAt(screenCount-1);
		if (null == last) {
			return;
		}
		last.layout(getScreenScrollX(screenCount - 1), last.getTop(),
				last.getWidth() + getScreenScrollX(screenCount - 1), last.getBottom());
		frontLaidOut = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		/* With only one screen, don't intercept and don't change the screen. */
		if(getChildCount() == 1) return false;

		/*
		 * This method JUST determines whether we want to intercept the motion.
		 * If we return true, onMotionEvent will be called and we do the actual
		 * scrolling there.
		 */
		final int action = ev.getAction();
		if(velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.clear();
		}
		velocityTracker.addMovement(ev);
		final float dx = ev.getX();
		// downX is kept across events, so every later event of the gesture is judged by where it
		// started.
		if(action==MotionEvent.ACTION_DOWN){
			downX = dx;
			
		}
		if(downX<=leftExcludedWidth){
			return false;
		}
		if(downX>=getWidth()-rightExcludedWidth){
			return false;
		}

		switch(action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE: {
				final int pointerIndex = ev.findPointerIndex(activePointerId);
				if(pointerIndex==-1){
					return false;
				}
				// Scroll to follow the motion event
				final float x= ev.getX(pointerIndex);
				// lastX is not updated here, so the distance is measured from the down point until
				// dragging starts.
				final int deltaX = (int) Math.abs(x - lastX);
				if(isRightSlideLocked() && x>lastX){
					return false;
				}
				if(isLeftSlideLocked() && x<lastX){
					return false;
				}
				final int yDiff = (int) Math.abs(ev.getY(pointerIndex) - lastY);
				boolean xMoved = deltaX > touchSlop;
				// Only a mostly horizontal move beyond touchSlop, made with one finger, starts a
				// drag; other moves are left to the children.
				if(xMoved && deltaX >= yDiff) {
					// Scroll if the user moved far enough along the X axis
					if(ev.getPointerCount() == 1) { //disable scroll on multi-touched mode
						dragState=1;
						if(switchListener != null) {
							switchListener.onScrollStarted(currentScreen);
						}
						dragStarted = true;
						break;
					}
				}

				// Snap to a screen
				if(getScrollX() % getWidth() != 0) {
					snapToNearestScreen();
				}
				break;
			}

			case MotionEvent.ACTION_DOWN: {
				if(switchControlable && dragStarted){
					return true;
				}
				
				final float x = ev.getX();
				final float y = ev.getY();
				lastX = x;
				lastY = y;
				activePointerId = ev.getPointerId(0);
				// abortAnimation jumps the running animation to its end and the view is scrolled
				// there; the next computeScroll then settles on pendingScreen.
				if(! scroller.isFinished()) {
					scroller.abortAnimation();
					scrollTo(scroller.getFinalX(), scroller.getFinalY());
					dragStarted = false;
				}

				dragState=0;
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Release the drag
				if(switchControlable && dragStarted){
					return true;
				}
				
				dragState=0;
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				if(velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			
		}

		/*
		 * The only time we want to intercept motion events is if we are in the
		 * drag mode.
		 */
		return dragState!=0;
	}

	public void setExcludedEdges(int left, int right){
		leftExcludedWidth = left;
		rightExcludedWidth = right;
	}
	float downX = -1;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(velocityTracker==null){
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		final int action = ev.getAction();
		final float x = ev.getX();
		if(action==MotionEvent.ACTION_DOWN){
			
			downX = x;
			
		}
		if(downX <= leftExcludedWidth){
			return false;
		}
		if(downX >= getWidth()-rightExcludedWidth){
			return false;
		}

		switch(action) {
			case MotionEvent.ACTION_DOWN:
				if(switchControlable && dragStarted){
					touchScreen = currentScreen;
					return true;
				}
								
				touchScreen = currentScreen;
				break;
				
			case MotionEvent.ACTION_UP:

				if(dragState == 1) {
					final VelocityTracker velocityTracker = this.velocityTracker;
					// Units of 1000 give pixels per second; 300 px/s below is the fling threshold.
					velocityTracker.computeCurrentVelocity(1000);

					int velocityX = (int) velocityTracker.getXVelocity();

					// A positive velocity means the finger moved right, toward the previous
					// screen. In circular mode screen 0 may fling to -1, which computeScroll maps
					// to the last screen.
					if(velocityX > 300 && (circular ? currentScreen >= 0 : currentScreen > 0)) {
						// Fling hard enough to move left.
						// Don't fling across more than one screen at a time.
						int guh;
						try {
							guh = getChildAt(currentScreen).getLeft();
						} catch (Exception e) {
							e.printStackTrace();
							snapToNearestScreen();
							return true;
						}
						// Moves on only if the page was really dragged in the fling's direction; a
						// fling against the drag just snaps back.
						if(guh > getScrollX()) {
							scrollToScreen(currentScreen - 1);
						} else {
							snapToNearestScreen();
						}
					} else if(velocityX < -300 && (circular ? currentScreen < screenCount : currentScreen < screenCount - 1)) {
						// Fling hard enough to move right
						int guh;
						try {
							guh = getChildAt(currentScreen).getLeft();
						} catch (Exception e) {
							e.printStackTrace();
							snapToNearestScreen();
							return true;
						}

						if(guh < getScrollX()) {
							scrollToScreen(currentScreen + 1);
						} else {
							snapToNearestScreen();
						}

					} else {
						snapToNearestScreen();
					}

					if(this.velocityTracker != null) {
						this.velocityTracker.recycle();
						this.velocityTracker = null;
					}

				}
				dragState = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				if(dragState != 1) {
					final int deltaX = (int) Math.abs(x - lastX);
					if(isRightSlideLocked() && x>lastX){
						return false;
					}
					if(isLeftSlideLocked() && x<lastX){
						return false;
					}

					boolean xMoved = deltaX > touchSlop;
					if(xMoved) {
						if(switchListener != null) {
							switchListener.onScrollStarted(currentScreen);
						}
						dragStarted = true;
						dragState = 1;
					}
				}
				// Scroll to follow the motion event
				if(dragState == 1) {
					// Positive when the finger moves left, which scrolls the content to the right.
					final int deltaX = (int) (lastX - x);
					lastX = x;
					int currentWorkspaceScrollX = getScrollX();
					int newScroll = currentWorkspaceScrollX + deltaX;
					int currentScreenScroll = getScreenScrollX(currentScreen);
					// allowLeftScroll and allowRightScroll forbid scrolling past the current
					// screen in one direction; the event is still consumed.
					if(newScroll < currentScreenScroll && !allowLeftScroll) {
						return true;
					} else if(newScroll > currentScreenScroll && !allowRightScroll) {
						return true;
					}

					if(deltaX < 0) {
						// Moving left
						if(currentWorkspaceScrollX > 0) {
							if(circular) {
								// Special case for when to do circular scrolling.
								if(newScroll < getScreenScrollX(0)) {
									if(!frontLaidOut) {
										moveLastToFront();
									}
								} else if(newScroll < getScreenScrollX(1)) {
									if(endLaidOut) {
										restoreFirst();
									}
								}
							}
							// Clamps so scrollX never goes below 0.
							scrollBy(Math.max(-currentWorkspaceScrollX, deltaX), 0);
						}
					} else if(deltaX > 0) {
						// Moving right
						if(circular) {
							// Special case for when to do circular scrolling.
							if(newScroll > getScreenScrollX(screenCount - 1)) {
								if(!endLaidOut) {
									moveFirstToEnd();
								}
							} else if(newScroll > getScreenScrollX(screenCount - 1) - pageWidth) {
								if(frontLaidOut) {
									restoreLast();
								}
							}
						}
						int maxWidth = 0;
						// Right edge of the content, taking a wrapped child into account
						try {
							maxWidth = screenCount > 0 ? (endLaidOut ? getChildAt(0).getRight() : (frontLaidOut ? getScreenScrollX(screenCount - 1) + pageWidth : getChildAt(screenCount - 1).getRight())) : 0;
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Keeps the scroll within maxWidth. With the first child wrapped after 3
						// pages of 1080, maxWidth is 5400, so scrollX stops at 4320.
						final int availableToScroll = maxWidth - currentWorkspaceScrollX - getWidth();
						if(availableToScroll > 0) {
							scrollBy(Math.min(availableToScroll, deltaX), 0);
						}
					}
					if(switchListener != null) {
						// Rounds to the nearest page, then removes the front slot and wraps.
						// scrollX 3800 with pageWidth 1080: (3800 + 540) / 1080 = 4, minus 1 is 3,
						// which wraps to 0 for 3 screens.
						int newVisibleScreen = (getScrollX() + (pageWidth / 2)) / pageWidth;
						if(circular) {
							// If we're on sidescreen, we show the last screen.
							// Means, we have to substract one! It's cyclic!
							--newVisibleScreen;
							if(newVisibleScreen < 0)
								newVisibleScreen = screenCount - 1;
							else
								if(newVisibleScreen >= screenCount)
									newVisibleScreen = 0;
						}
						if(touchScreen != newVisibleScreen && newVisibleScreen < screenCount && newVisibleScreen >= 0) {
							touchScreen = newVisibleScreen;
						}
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				snapToNearestScreen();
				if(velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				dragState=0;
				break;
		}

		return true;

	}

	/**
	 * Snap to the screen which is currently most visible.
	 */
	public void snapToNearestScreen() {
		// Same rounding. In circular mode the result can be -1 or screenCount, which
		// scrollToScreen and computeScroll treat as the wrapped ends.
		int whichScreen = (getScrollX() + (getWidth() / 2)) / getWidth();
		scrollToScreen(circular ? whichScreen - 1 : whichScreen);
	}

	/**
	 * @param whichScreen animate the scroller to this workspace Screen.
	 */
	public void scrollToScreen(int whichScreen) {
		// A request made while an animation runs is dropped.
		if(! scroller.isFinished()) {
			return;
		}

		pendingScreen = whichScreen;
		// The listener gets the wrapped index (-1 → last, screenCount → 0), while pendingScreen
		// keeps the raw value until the animation ends.
		int selectedScreen = pendingScreen<0?screenCount-1:(pendingScreen>=screenCount?0:whichScreen);

		if(switchListener != null) {
			switchListener.onScreenSelected(selectedScreen);
		}

		int delta = getScreenScrollX(whichScreen) - getScrollX();

		// Duration grows with the distance, capped at 200 ms.
		final int duration = Math.min(Math.abs(delta) * 1000 / pageWidth, 200);

		// Example: a delta of 108 on a 1080 page gives 100 ms; any move of more than a fifth of a
		// page takes 200 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if(scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if(pendingScreen != -2) {
			currentScreen = pendingScreen;
			// An out-of-range screen means the animation ended on a wrapped copy. showScreen then
			// jumps without animation to the real screen, which shows the same content. It passes
			// false so that onScreenChanged still fires below.
			int toShow=currentScreen<0?screenCount-1:(currentScreen>=screenCount?0:-1);
			boolean hasToShow = currentScreen < 0 || currentScreen >= screenCount;

			// Children must be back in their own slots before that jump.
			if(endLaidOut) {
				restoreFirst();
			}

			if(frontLaidOut) {
				restoreLast();
			}

			if(hasToShow) {
				showScreen(toShow,false);
			}

			if(switchListener != null) {
				// onScreenSettled fires after every settle; onScreenChanged fires only when the
				// screen differs from the last one reported.
				switchListener.onScreenSettled(currentScreen);
				//dispatch event only if screen changed
				if(lastNotifiedScreen != currentScreen){
					lastNotifiedScreen = currentScreen;
					switchListener.onScreenChanged(currentScreen);
				}
			}
			
			pendingScreen = -2;
			dragStarted = false;
		}
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Sets the current screen.
	 * 
	 * @param n
	 */
	public void setCurrentScreen(int n) {
		showScreen(n,true);
	}


	public void showScreen(int n, boolean notify) {
		// Let ViewAnimator switch the displayed child when animations are set
		if (super.getInAnimation()!=null || super.getOutAnimation()!=null) super.setDisplayedChild(n);

		int screen = resolveScreen(n);
		if(screen == -1){
			return;
		}
		
		if(notify){//notify only if show screen from UI
			// A programmatic switch counts as already reported, so settling on it later raises no
			// onScreenChanged.
			lastNotifiedScreen = screen;
		}
		currentScreen = screen;

		scrollTo(getScreenScrollX(currentScreen), 0);
		invalidate();
	}

	/**
	 * Registers the listener informed about screen switches.
	 * 
	 * @param listener
	 */
	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		switchListener = listener;
	}

	private void updateScreenCount() {
		screenCount = getChildCount();
		if(screenCount < 2 ) {

			// Stop circular scrolling if we have too little views
			circular = false;
		} else {
			// circularEnabled keeps a setCircular(false) in force.
			if(circularEnabled)
			// we were to low previously, but now we have enough views again
				circular = true;
		}
	}

	public int getCurrentChildIndex() {
		return getCurrentScreen();
	}

	@Override
	public void removeViewAt(int index) {
		// -2 is never a screen, so the next settle always reports onScreenChanged.
		lastNotifiedScreen = -2;
		childrenChanged = true;
		super.removeViewAt(index);
		updateScreenCount();

		requestLayout();
	}

	@Override
	public void addView(View child) {
		// -1 appends at the end.
		addView(child,-1);

	}

	@Override
	public void addView(View child, int index) {
		lastNotifiedScreen = -2;
		childrenChanged = true;
		child.setVisibility(View.VISIBLE);
		super.addView(child, index);
		updateScreenCount();
		requestLayout();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// These are the two jumps computeScroll makes from a wrapped copy to the real screen: slot
		// 0 to the last screen, and the end slot to screen 0. They are not reported as scroll
		// progress.
		final boolean notifyWrap =
				(l == screenCount * pageWidth && oldl == 0) ||
				(l == pageWidth && oldl == pageWidth * (screenCount + 1));

		if(switchListener != null && !notifyWrap) {
			int leftScreen = getScreenScrollX(currentScreen);
			int width = getWidth();
			if (width == 0) return;
			// Fraction of a page away from the current screen, negative to the left. Example: l
			// 1620, screen 0 at 1080, width 1080 → 0.5.
			float progress = (l - leftScreen) / (float)width;
			if(!Float.isNaN(progress)) {
				switchListener.onScrolled(currentScreen, progress);
			}
			
		}
	}

    private int resolveScreen(int screen) {
    	return screen;
    }
    
    /**
	 * 右滑是否禁止
	 */
	private boolean rightSlideLocked = false;
	
	public boolean isRightSlideLocked() {
		return rightSlideLocked;
	}
	
	public void setRightSlideLock(boolean enable) {
		this.rightSlideLocked = enable;
	}
	
	/**
	 * 左滑是否禁止
	 */
	private boolean leftSlideLocked = false;
	
	public boolean isLeftSlideLocked() {
		return leftSlideLocked;
	}
	
	public void setLeftSlideLock(boolean enable) {
		this.leftSlideLocked = enable;
	}
    
    
	public WindowGroup getWindowListManager(){
		if(context instanceof FileExplorerActivity){
			FileExplorerActivity ctx = (FileExplorerActivity) context;
			return ctx.getWindowListManager();
		}
		// Outside FileExplorerActivity, each call returns a new, separate WindowGroup.
		return new WindowGroup();
	}

	public static interface OnScreenSwitchListener {
		/**
		 * Notify listeners that the settled screen differs from the last notified one
		 * 
		 * @param screen
		 */
		public void onScreenChanged(final int screen);
		
		/**
		 * Notify listener that screen is currently scrolled by user
		 * 
		 * @param screen
		 * @param scrollProgress
		 */
		public void onScrolled(final int screen, final float scrollProgress);
		
		/**
		 * Notify listener that screen is settled
		 * 
		 * @param screen
		 */
		public void onScreenSettled(final int screen);
		
		/**
		 * Notify listener that drag mode was started by the user
		 * 
		 * @param screen
		 */
		public void onScrollStarted(final int screen);
		
		/**
		 * Notify user what's current screen just selected
		 * 
		 * @param screen
		 */
		public void onScreenSelected(final int screen);
	}
	
}
