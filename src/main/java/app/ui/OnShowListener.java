package app.ui;

import android.content.Context;
import android.view.animation.Animation;

/**
 * Holds the item bar of a floating panel and follows the panel showing and closing: the labels are laid out
 * again when it shows.
 */
public class OnShowListener implements FloatingPanel.OnShowListener {

    private final BottomToolbar toolbar;
    private boolean shown;

    public OnShowListener(Context context, boolean reverse) {
        toolbar = new BottomToolbar(context, reverse);
    }

    public BottomToolbar getToolbar() {
        return toolbar;
    }

    public boolean isShown() {
        return shown;
    }

    public FloatingPanel.DismissListener getDismissListener() {
        return new FloatingPanel.DismissListener() {
            @Override
            public void onDismiss() {
                shown = false;
            }
        };
    }

    @Override
    public void onShowStart() {
        shown = true;
        toolbar.refreshLabels();
    }

    @Override
    public void onShowAnimationEnd(Animation animation) {
    }
}
