/*
 * Static helpers for the message box: checking whether external storage is mounted and writable,
 * checking whether a package is installed, and writing a bitmap to a file. The methods are
 * independent and share no state.
 */
package com.velvatra.android.pop.app.messagebox;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.velvatra.fs.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;

public class MessageBoxUtils {

	/**
	 * Returns true only when the storage state equals MEDIA_MOUNTED; every other state, including
	 * read-only, gives false.
	 */
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null or empty name returns false without querying PackageManager, and
	 * NameNotFoundException also maps to false.
	 */
	public static boolean isPackageInstalled(Context context, String pkg) {
		if (pkg == null || "".equals(pkg)) {
			return false;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
			if (info != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return false;
	}

    /**
     * Null or recycled bitmaps are skipped. Exceptions from opening or compressing are swallowed,
     * so the caller gets no signal, and the stream goes to closeQuietly in finally even when it is
     * still null.
     */
    public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(format, quality, fos);
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }


}
