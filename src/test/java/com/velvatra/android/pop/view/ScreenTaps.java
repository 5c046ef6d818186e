package com.velvatra.android.pop.view;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests do as a user: lay a view out on a phone's screen, tap the view that shows a
 * text, and let the main looper run until what they wait for has happened.
 */
public final class ScreenTaps {

    private ScreenTaps() {
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drawer's slide run to its end, frame by frame. */
    public static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    /** Taps the place at this position of the main screen's drawer (group headers count); it opens once the drawer has closed. */
    public static void tapPlace(android.app.Activity activity, int position) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        layout(drawer);
        if (!drawer.isDrawerOpen(android.view.Gravity.START)) {
            activity.findViewById(R.id.main_navi_btn).performClick();
            settle(drawer);
        }
        ExpandableListView places = (ExpandableListView) activity.findViewById(R.id.navi_list);
        layout(places);
        places.performItemClick(places.getChildAt(position), position, places.getItemIdAtPosition(position));
        settle(drawer);
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds (a loaded machine is slow). */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        return condition.getAsBoolean();
    }

    /** Taps the view under root that shows the text, or the nearest of its parents that takes taps. */
    public static void tapText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Taps the entry with this text in the window shown last (a popup menu such as More's). */
    public static void tapMenuText(android.app.Activity activity, String text) {
        android.view.WindowManager wm = (android.view.WindowManager) activity.getSystemService(android.content.Context.WINDOW_SERVICE);
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
        tapText(windows.get(windows.size() - 1), text);
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under view, depth first. */
    public static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findView(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
