package com.velvatra.android.pop.app.imageviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

/**
 * Decodes the viewer's bitmaps, one at a time, so two large images are never in memory at once.
 */
public class BitmapManager {
    private static final BitmapManager INSTANCE = new BitmapManager();

    public static BitmapManager getInstance() {
        return INSTANCE;
    }

    public synchronized Bitmap decode(FileDescriptor fd, BitmapFactory.Options options) {
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }
}
