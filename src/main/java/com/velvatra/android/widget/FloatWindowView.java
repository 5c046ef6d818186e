package com.velvatra.android.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

/**
 * A sample of the floating new-file notice, shown over other apps at the top of the screen as wide
 * as the screen; a tap closes it.
 */
public class FloatWindowView extends TextView {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;

    public FloatWindowView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xEE263238);
        setTextColor(0xFFFFFFFF);
        setText(R.string.float_window_sample);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        if (getParent() == null) {
            windowManager.addView(this, params);
        }
    }

    public void dismiss() {
        if (getParent() != null) {
            windowManager.removeView(this);
        }
    }

    /** Lays the window out again for the new screen width after a rotation. */
    public void updateLayout() {
        if (getParent() != null) {
            windowManager.updateViewLayout(this, params);
        }
    }
}
