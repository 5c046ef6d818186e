/*
 * Every overload ends in show(Context, CharSequence, int). That method makes the toast directly
 * when the calling thread's looper is the main one, and otherwise posts it to a handler on the
 * main looper. The forms without a context use FexApplication.getInstance() and a short duration;
 * showToast and showText only forward.
 */
package com.velvatra.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velvatra.android.pop.FexApplication;

/**
 * Shows toasts from any thread; off the main thread the toast is posted to it.
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final Context context, final CharSequence text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // A background thread without a looper gets null from myLooper(), so it takes the
            // posting branch.
            Toast.makeText(context, text, duration).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    public static void show(Context context, int resId, int duration) {
        // The resource text is read on the calling thread, before any posting.
        show(context, context.getText(resId), duration);
    }

    /** A short toast of the text, from the application. */
    public static void show(CharSequence text) {
        show(FexApplication.getInstance(), text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(FexApplication.getInstance(), resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showText(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }
}
