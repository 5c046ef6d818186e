/*
 * Colours the status and navigation bars of a screen's window. Both calls add
 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which the window needs before it draws a bar colour set on
 * it.
 */
package com.velvatra.android.pop.utils;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.Window;
import android.view.WindowManager;

/**
 * The system bars of the app's screens.
 */
public class ActivityUtils {

    /** Every screen starts with its status bar in the theme's dark primary colour. */
    public static void init(Activity activity) {
        setupStatusBar(activity);
    }

    public static void setupStatusBar(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorPrimaryDark});
        try {
            // A theme without colorPrimaryDark leaves the status bar as the system draws it.
            if (a.hasValue(0)) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(a.getColor(0, 0));
            }
        } finally {
            // Recycling in finally returns the TypedArray even when reading the colour throws.
            a.recycle();
        }
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }
}
