package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

public class FloatingPanel {

    private Context context;
    protected WindowManager.LayoutParams layoutParams;
    private LinearLayout rootLayout;

    private DismissListener dismissListener;
    private OnShowListener showListener;
    private boolean shown;
    private WindowManager windowManager;

    /** if true, the panel is aligned to the top right, at the anchor's top. */
    private boolean alignRight;
    
    /** if true, the content keeps its own height. if false, it takes the anchor's height */
    private boolean fullHeight;
    
    View contentView;

    Animation showAnimation;

    /**
     * @param alignRight if true, the panel is aligned to the top right, at the anchor's top.
     * @param fullHeight if true, the content keeps its own height. if false, it takes the anchor's height
     */
    public FloatingPanel(Context context, boolean alignRight, boolean fullHeight) {
        this.context = context;
        this.alignRight = alignRight;
        this.fullHeight = fullHeight;
        shown = false;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        initViews();
    }

    protected void initViews() {
        rootLayout = new LinearLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Intercept the back key to dismiss the popup menu
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    // When pressing the menu key, if the popup dialog is shown,
                    // dismiss it. The event is consumed either way.
                    if (shown) {
                        dismiss();
                    }
                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            }
        };

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSPARENT;

        rootLayout.setVisibility(View.GONE);
        rootLayout.setBackgroundDrawable(null);
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        if (alignRight) {
            // Right aligned
            rootLayout.setGravity(Gravity.TOP | Gravity.RIGHT);

            if (context instanceof AnchorProvider) {
                AnchorProvider host = (AnchorProvider) context;

                Rect anchor = host.getAnchorRect();
                if (anchor != null) {
                    // Get status bar height
                    Rect frame = new Rect();
                    ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

                    int statusBarHeight = frame.top;

                    if (fullHeight) {
                        params.topMargin = anchor.top - statusBarHeight;
                    } else {
                        params.height = anchor.height();
                        params.topMargin = anchor.top - statusBarHeight;                        
                    }
                }
            }
        } else {
            rootLayout.setGravity(Gravity.CENTER);
        }

        rootLayout.removeAllViews();
        rootLayout.addView(contentView, params);
    }

    public static interface DismissListener {
        /**
         * Called when the popup window is dismissed
         */
        void onDismiss();
    }

    public static interface OnShowListener {
        /**
         * Called when the panel starts to show, before its fade-in
         */
        void onShowStart();

        void onShowAnimationEnd(Animation animation);
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Show pop up menu.
     */
    public void show() {
        try{
        	if(showListener != null){
        		showListener.onShowStart();
        	}
        	
            windowManager.addView(rootLayout, layoutParams);

        }catch(Exception e){
        	
        }
        
        if(showAnimation == null){
			showAnimation = new AlphaAnimation(0.1f,1);
			showAnimation.setDuration(250);
			showAnimation.setInterpolator(new DecelerateInterpolator());
			showAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
			
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {

				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					shown = true;
					if(showListener != null){
						showListener.onShowAnimationEnd(animation);
					}
					
				}
			});
		}
		
		showAnimation.start();
		contentView.setAnimation(showAnimation);

        rootLayout.setVisibility(View.VISIBLE);
    }

    public void setShowListener(OnShowListener showListener) {
        this.showListener = showListener;
    }

    public void dismiss() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
	        try{
	        	windowManager.removeView(rootLayout);
	        }catch(Exception e){
	        	
	        }

            shown = false;

            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

}
