package com.velvatra.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View look-ups and the small view bindings several screens share.
 */
public class ViewFinder {

    public static View findView(View root, int id) {
        return root.findViewById(id);
    }

    public static View find(View root, int id) {
        return root.findViewById(id);
    }

    /** A tinted copy of the drawable, in the colour resource given. */
    public static Drawable tintDrawable(Context context, Drawable drawable, int colorRes) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes));
        return wrapped;
    }

    /**
     * Shows the used and total space of the storage that holds the path ("12 GB/64 GB"); the
     * icon's level is the used share in percent (0..100).
     */
    public static void bindStorageInfo(Activity activity, TextView sizeView, ImageView iconView, String storagePath) {
        long total = 0;
        long free = 0;
        try {
            StatFs stat = new StatFs(storagePath);
            total = stat.getTotalBytes();
            free = stat.getAvailableBytes();
        } catch (RuntimeException e) {
            // the storage is gone or unreadable: shown as empty
        }
        long used = total - free;
        Context context = activity != null ? activity : (sizeView != null ? sizeView.getContext() : null);
        if (sizeView != null) {
            sizeView.setText(Formatter.formatShortFileSize(context, used) + "/"
                    + Formatter.formatShortFileSize(context, total));
        }
        if (iconView != null) {
            iconView.setImageLevel(total > 0 ? (int) (used * 100 / total) : 0);
        }
    }

    /** The primary storage's space. */
    public static void bindStorageInfo(Activity activity, TextView sizeView, ImageView iconView, Context context) {
        bindStorageInfo(activity, sizeView, iconView, PathUtils.getStoragePath());
    }
}
