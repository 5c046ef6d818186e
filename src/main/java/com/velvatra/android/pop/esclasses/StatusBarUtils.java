package com.velvatra.android.pop.esclasses;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Sizes of the system bars around an activity's window.
 */
public class StatusBarUtils {

    private final Activity activity;

    public StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    /** Width the system bar takes at the side of the screen (landscape), 0 when none. */
    public int getStatusBarWidth() {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        Rect visible = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        if (visible.width() <= 0) {
            return 0;
        }
        return Math.max(0, real.widthPixels - visible.right);
    }
}
