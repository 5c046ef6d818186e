/*
 * Shows a menu as a transparent, full-width overlay window added through the WindowManager just
 * below the status bar. The constructor builds the container and one list or grid menu content
 * once. setItems fills that content and adds the window, and dismiss removes it and calls the
 * subclass's onDismissed. A tap on empty container space, Back, Menu or an item click each leads
 * to dismiss.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.utils.DeviceUtils;

import java.util.List;

/**
 * A pop-up panel with a transparent background, shown through the WindowManager.
 *
 */
public abstract class ActionPanel {

    public static interface MenuContent {
        void setItems(List<MenuItem2> items);
        View getView();
    }

    protected LinearLayout container;
    protected Context context;
    protected WindowManager.LayoutParams layoutParams;
    protected MenuContent menuContent;
    /**
     * Passed as the second constructor argument of the list or grid content; for ListMenuView that
     * argument is the base index added to every position it reports to onItemClick.
     */
    protected int maxItems = 5;

    private boolean useList;
    private WindowManager windowManager;
    private boolean shown;
    private Handler handler;
    /**
     * One shared task that the key handling posts, so the dismiss runs after the current key
     * dispatch has returned.
     */
    private Runnable dismissRunnable = new Runnable() {

        @Override
        public void run() {
            dismiss();
        }

    };

    /**
     * Creates a action panel.
     * @param context the context
     * @param useList If true, ListMenuView will be used. Otherwise, GridMenuView will be used.
     */
    public ActionPanel(Context context, boolean useList) {
        this.context = context;
        this.useList = useList;
        shown = false;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        handler = new Handler();
        // initViews must run after context is set; a subclass override of it runs here, inside
        // this constructor.
        initViews();
    }

    protected void initViews() {
        container = new LinearLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (!onKeyEvent(event)) {
                    return super.dispatchKeyEvent(event);
                } else {
                    return true;
                }

            }
        };

        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // The top of the visible frame is taken as the status bar height; this requires the
        // context to be an Activity, or the cast above fails.
        int statusBarHeight = frame.top;

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The window starts at the status bar and fills the rest of the screen; a 1920 px screen
        // with a 72 px bar gives height 1848 at y = 72.
        layoutParams.height = DeviceUtils.getScreenHeight(context) - statusBarHeight;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.y = statusBarHeight;

        container.setVisibility(View.GONE);
        container.setBackgroundDrawable(null);
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (useList) {
            menuContent = new ListMenuView(context, maxItems) {
                @Override
                public void onItemClick(int pos, MenuItem2 item) {
                    dismiss();
                }
            };
            container.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

            if (context instanceof AnchorProvider) {
                AnchorProvider host = (AnchorProvider) context;
                Rect anchor = host.getAnchorRect();
                if (anchor != null) {
                    // The menu is fitted to the anchor. Its top margin turns the anchor's screen
                    // top into window coordinates by subtracting the status bar height (anchor top
                    // 200, bar 72 gives 128), and its height is the anchor height less the dp_40
                    // dimension.
                    params.height = anchor.height() - context.getResources().getDimensionPixelSize(R.dimen.dp_40);;
                    params.topMargin = anchor.top - statusBarHeight;
                    params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_45);
                    params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
                }
            }

            container.addView(menuContent.getView(), params);
        } else {
            // The grid content is as tall as the window itself and centred in it.
            params.height = layoutParams.height;

            menuContent = new GridMenuView(context, maxItems) {
                @Override
                public void onItemClick(int pos, MenuItem2 item) {
                    dismiss();
                }
            };
            container.setGravity(Gravity.CENTER);
            container.addView(menuContent.getView(), params);
        }
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Sets the menu items and shows this action panel window.
     *
     * @param items menu items.
     */
    public void setItems(List<MenuItem2> items) {
        menuContent.setItems(items);

        showWindow();
    }

    protected boolean onKeyEvent(KeyEvent event) {
        // When pressing Menu key or Back key, dismiss this dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                handler.post(dismissRunnable);
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN && shown) {
            handler.post(dismissRunnable);
            return true;
        }

        return false;
    }

    private void showWindow() {
        try {
            // If addView throws, for instance when the container is already attached, the error is
            // printed and the panel is still made visible and its scroll refreshed.
            windowManager.addView(container, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        container.setVisibility(View.VISIBLE);

        if (menuContent instanceof ListMenuView) {
            ((ListMenuView)menuContent).refreshScroll();
        }

        // Posted, so shown turns true and onHidden runs only after this call has returned.
        handler.post(new Runnable() {

            @Override
            public void run() {
                shown = true;
                if (menuContent instanceof ListMenuView) {
                    ((ListMenuView)menuContent).onHidden();
                }
            }
        });
    }

    public void dismiss() {
        if (container != null) {
            container.setVisibility(View.GONE);
            try {
                // Failures here, such as removing a container that is not attached, are ignored,
                // so onDismissed runs on every dismiss whether or not the panel was showing.
                windowManager.removeView(container);
            } catch (Exception e) {

            }
            shown = false;
            onDismissed();
        }
    }

    public abstract void onDismissed();
}
