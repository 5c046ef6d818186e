package com.velvatra.android.ui.guesture;

import android.content.Context;
import android.gesture.Gesture;
import android.graphics.Bitmap;

import com.velvatra.android.util.PathUtils;

/** Draws a gesture as a thumbnail and names the action it runs. */
public class GestureRenderer {
    private static final String OPEN_FOLDER = "open_folder";

    /** A blank thumbnail for a name with no gesture. */
    public static Bitmap render(Gesture gesture, int width, int height, int inset, int color) {
        if (gesture == null) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return gesture.toBitmap(width, height, inset, color);
    }

    /** "open_folder/sdcard/Music" shows as "Music"; another action shows as it is. */
    public static String getDisplayName(Context context, String action) {
        if (action.startsWith(OPEN_FOLDER) && action.length() > OPEN_FOLDER.length()) {
            return PathUtils.getFileName(action.substring(OPEN_FOLDER.length()));
        }
        return action;
    }
}
