/*
 * Shows a single overlay TextView naming a new file and removes it after a delay. showNewFile
 * makes sure the window exists through showFloatWindow, sets its text and tap handler, and
 * restarts the hide timer. hideFloatWindow, reached from the timer or a tap, removes the view and
 * clears the field, so the next call adds a fresh one. All window work goes through the
 * application context's WindowManager, and the window field is the only record of whether the view
 * is on screen.
 */
package com.velvatra.android.ui.floatingwindows;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.util.StringUtils;

import java.io.File;

import app.ui.FileEntity;

/**
 * The floating window over other apps that tells of a new file. It shows the file's name for the
 * set duration; a tap opens the file's folder. Without the overlay permission nothing shows.
 */
public class FloatingWindowPages {
    /** The "input" extra of screens opened from the floating window. */
    public static final String pageName = "floating_window";
    public static final String inputKey = "floating_window";

    private static FloatingWindowPages instance;

    /**
     * How long the window stays after the latest file, in milliseconds; setDuration changes it for
     * later calls.
     */
    private long durationMs = 5000;
    private TextView window;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideFloatWindow();
        }
    };

    public static synchronized FloatingWindowPages getInstance() {
        if (instance == null) {
            instance = new FloatingWindowPages();
        }
        return instance;
    }

    public void setDuration(long durationMs) {
        this.durationMs = durationMs;
    }

    /** type 0 is a created file, 1 a modified one. */
    public void showNewFile(FileEntity file, int type, boolean isSsCamera) {
        if (!showFloatWindow()) {
            return;
        }
        // The folder is taken now, so the tap handler opens the folder the file had when it was
        // shown.
        final String folder = new File(file.getPath()).getParent();
        window.setText(file.getName());
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, FileExplorerActivity.class);
                intent.setData(Uri.fromFile(new File(folder)));
                intent.putExtra("input", inputKey);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                hideFloatWindow();
            }
        });
        // Cancelling first restarts the countdown. With the default 5000 ms, a file at 0 s and
        // another at 3 s keep the window until 8 s.
        StringUtils.getHandler().removeCallbacks(hideRunnable);
        StringUtils.getHandler().postDelayed(hideRunnable, durationMs);
    }

    /** Adds the window when the overlay permission is granted; true when it is shown. */
    public boolean showFloatWindow() {
        Context context = FexApplication.getInstance();
        // An existing window is reused, so repeated calls do not add a second view.
        if (window != null) {
            return true;
        }
        // From API 23 the overlay needs the user's grant; without it the caller shows nothing.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            return false;
        }
        // API 26 and later use TYPE_APPLICATION_OVERLAY for such windows, and older releases use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        window = new TextView(context);
        window.setText(R.string.log_recent_file);
        getWindowManager().addView(window, params);
        return true;
    }

    public void hideFloatWindow() {
        if (window != null) {
            getWindowManager().removeView(window);
            window = null;
        }
    }

    private WindowManager getWindowManager() {
        return (WindowManager) FexApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
    }
}
