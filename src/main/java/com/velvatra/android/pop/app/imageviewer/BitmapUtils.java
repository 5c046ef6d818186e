/*
 * Decodes images from a file descriptor or content Uri at a reduced sample size, fits bitmaps to a
 * target size, runs work on a background thread behind a progress dialog, and builds an
 * attach-data intent. decodeSampledBitmap first decodes only the bounds. It passes the reported
 * dimensions to calculateInSampleSize, which builds on computeSampleSize. It then decodes the
 * pixels through BitmapManager, reusing the same options object. showProgressTask pairs a
 * ProgressDialog with a ProgressTask. That task observes the ProgressController and dismisses the
 * dialog after the work ends or when the controller finishes.
 */
package com.velvatra.android.pop.app.imageviewer;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import app.ui.FileItem3;

import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.util.Logger;
import com.velvatra.fs.util.SizeFormatter;

import java.io.FileDescriptor;

public class BitmapUtils {
    /**
     * Rounds the raw sample size up to a power of two when it is at most 8, and otherwise up to a
     * multiple of 8. For example, a raw value of 5 climbs 1, 2, 4, 8 and gives 8, while 13 gives
     * ((13 + 7) / 8) * 8 = 16.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        int inSampleSize = computeSampleSize(options, targetWidth, targetHeight);
        int roundedSize;
        if (inSampleSize <= 8) {
            roundedSize = 1;
            while (roundedSize < inSampleSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = ((inSampleSize + 7) / 8) * 8;
        }

        return roundedSize;
    }

    /**
     * targetHeight acts as a pixel-count budget and targetWidth as a per-side length; -1 disables
     * either bound. For a 4000x3000 image with targetHeight 1,000,000 and targetWidth 1000,
     * candidateW = ceil(sqrt(12)) = 4 and candidateH = min(4, 3) = 3.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        double w = options.outWidth;
        double h = options.outHeight;
        int candidateW;
        if (targetHeight == -1) {
            candidateW = 1;
        } else {
            candidateW = (int) Math.ceil(Math.sqrt(w * h / (double) targetHeight));
        }
        int candidateH;
        if (targetWidth == -1) {
            // With no side bound, 128 serves as the comparison value, so the pixel-budget result
            // wins only above 128.
            candidateH = 128;
        } else {
            candidateH = (int) Math.min(Math.floor(w / (double) targetWidth), Math.floor(h / (double) targetWidth));
        }

        // The larger of the two candidates is returned when the budget one is larger, so in the
        // 4000x3000 example the result is 4. With both bounds at -1 the result is 1.
        if (candidateH < candidateW) {
            return candidateW;
        } else if (targetHeight == -1 && targetWidth == -1) {
            return 1;
        } else {
            return targetWidth == -1 ? candidateW : candidateH;
        }
    }

    /**
     * When forced, or when the source is at least as large as the target on both axes, the source
     * is scaled to cover the target and then center-cropped. Otherwise the overlapping middle is
     * drawn centered onto a new ARGB_8888 bitmap of the target size.
     */
    public static Bitmap scaleAndCropBitmap(Matrix matrix, Bitmap source, int targetWidth, int targetHeight, boolean forceScale, boolean recycleSource) {
        int widthDiff = source.getWidth() - targetWidth;
        int heightDiff = source.getHeight() - targetHeight;
        if (forceScale || widthDiff >= 0 && heightDiff >= 0) {
            float widthRatio = (float) source.getWidth();
            float heightRatio = (float) source.getHeight();
            float widthTarget = (float) targetWidth;
            float heightTarget = (float) targetHeight;
            Matrix actualMatrix = null;
            // A relatively wider source is scaled by height so that its width overflows for
            // cropping. For example, 400x200 into 100x100 gives a ratio of 2 > 1, a factor of 0.5
            // and 200x100, then a crop starting at x = 50.
            if (widthRatio / heightRatio > widthTarget / heightTarget) {
                float extraRatio = heightTarget / heightRatio;
                // Factors from 0.9 to 1.0 inclusive skip the extra copy, and the crop alone trims
                // the slightly larger source. Factors above 1 are applied, which only forceScale
                // can reach.
                if (extraRatio < 0.9F || extraRatio > 1.0F) {
                    matrix.setScale(extraRatio, extraRatio);
                    actualMatrix = matrix;
                }
            } else {
                float extraRatio = widthTarget / widthRatio;
                if (extraRatio < 0.9F || extraRatio > 1.0F) {
                    matrix.setScale(extraRatio, extraRatio);
                    actualMatrix = matrix;
                }
            }

            Bitmap scaled = source;
            if (actualMatrix != null) {
                scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), actualMatrix, true);
            }

            // Only a replaced source is recycled here; when no scaling happened, the source is
            // still in use as scaled.
            if (recycleSource && scaled != source) {
                source.recycle();
            }

            int deltaX = Math.max(0, scaled.getWidth() - targetWidth);
            int deltaY = Math.max(0, scaled.getHeight() - targetHeight);
            Bitmap result = Bitmap.createBitmap(scaled, deltaX / 2, deltaY / 2, targetWidth, targetHeight);
            // Recycles the intermediate bitmap when the crop produced a different bitmap and
            // either the caller allowed recycling or scaled is this method's own copy.
            if (result != scaled && (recycleSource || scaled != source)) {
                scaled.recycle();
            }

            return result;
        } else {
            // Example: a 50x200 source into 100x100 gives left 0 and top 50, so the source rect is
            // (0,50,50,150). It is drawn into (25,0,75,100), and the columns on either side are
            // left untouched.
            Bitmap paddedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(paddedBitmap);
            int left = Math.max(0, widthDiff / 2);
            int top = Math.max(0, heightDiff / 2);
            Rect src = new Rect(left, top, left + Math.min(targetWidth, source.getWidth()), top + Math.min(targetHeight, source.getHeight()));
            left = (targetWidth - src.width()) / 2;
            top = (targetHeight - src.height()) / 2;
            canvas.drawBitmap(source, src, new Rect(left, top, targetWidth - left, targetHeight - top), null);
            if (recycleSource) {
                source.recycle();
            }

            return paddedBitmap;
        }
    }

    /**
     * No Uri is passed, so the descriptor must be non-null. Both branches end up with a fresh
     * BitmapFactory.Options, because decodeSampledBitmap creates one when given null.
     */
    public static Bitmap decodeFileDescriptor(int maxPixels, int fdWidth, ParcelFileDescriptor pfd, boolean ignoreDecodeError) {
        return decodeSampledBitmap(maxPixels, fdWidth, null, null, pfd, ignoreDecodeError ? newDecodeOptions() : null);
    }

    /**
     * Returns null in four cases: the descriptor cannot be opened, the bounds pass is cancelled,
     * the dimensions are unknown, or anything is thrown.
     */
    public static Bitmap decodeSampledBitmap(int maxPixels, int fdWidth, Uri uri, ContentResolver cr, ParcelFileDescriptor pfd, BitmapFactory.Options options) {
        Bitmap ret = null;
        try {
            if (pfd == null) {
                pfd = openDescriptor(uri, cr);
            }

            if (pfd == null) {
                return null;
            }

            if (options == null) {
                options = new BitmapFactory.Options();
            }

            FileDescriptor fd = pfd.getFileDescriptor();
            // The bounds-only pass fills in outWidth and outHeight without allocating pixels, and
            // those values drive the sample size.
            options.inJustDecodeBounds = true;

            BitmapManager.getInstance().decode(fd, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }

            // maxPixels fills the targetWidth slot (the per-side divisor) and fdWidth fills the
            // targetHeight slot (the pixel-count divisor).
            options.inSampleSize = calculateInSampleSize(options, maxPixels, fdWidth);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = !AppConfig.disablePurgeableDecode;
            options.inInputShareable = true;
            // Gives the decoder a 32 KB scratch buffer for this call.
            options.inTempStorage = new byte[32768];
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            ret = BitmapManager.getInstance().decode(fd, options);
        } catch (Throwable t) {
            // Every throwable is swallowed here, but only OutOfMemoryError is logged.
            if (t instanceof OutOfMemoryError) {
                Logger.error("Util", "Got oom exception ", t);
            }
            ret = null;
        } finally {
            // The descriptor is closed even when the caller supplied it, so callers must not reuse
            // it afterwards.
            SizeFormatter.closeQuietly(pfd);
        }

        return ret;
    }

    /**
     * Any exception, including one from a null resolver or Uri, turns into a null result.
     */
    private static ParcelFileDescriptor openDescriptor(Uri uri, ContentResolver cr) {
        try {
            ParcelFileDescriptor pfd = cr.openFileDescriptor(uri, "r");
            return pfd;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The dialog is indeterminate and cannot be cancelled. ProgressTask registers itself as an
     * observer in its constructor, which runs before the worker thread starts.
     */
    public static void showProgressTask(ProgressController activity, String title, String message, Runnable runnable, Handler handler) {
        ProgressDialog progressDialog = ProgressDialog.show(activity, title, message, true, false);
        Thread thread = new Thread(new ProgressTask(activity, runnable, progressDialog, handler));
        thread.start();
    }

    /**
     * The same MIME type goes both into the intent type and into a "mimeType" extra.
     */
    public static Intent createAttachIntent(FileItem3 imageInfo) {
        Uri uri = imageInfo.getUri();
        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
        intent.setDataAndType(uri, imageInfo.getMimeType());
        intent.putExtra("mimeType", imageInfo.getMimeType());
        return intent;
    }

    public static BitmapFactory.Options newDecodeOptions() {
        return new BitmapFactory.Options();
    }

    private static class ProgressTask extends ProgressController.ProgressAdapter implements Runnable {
        private final ProgressController host;
        private final Runnable task;
        private final ProgressDialog progressDialog;
        private final Handler handler;
        /**
         * Runs either on the handler after the task finishes or directly from onFinish. It skips
         * dismiss when the dialog no longer has a window.
         */
        private final Runnable finishAction = new Runnable() {
            @Override
            public void run() {
                ProgressTask.this.host.removeObserver(ProgressTask.this);
                if (ProgressTask.this.progressDialog.getWindow() != null) {
                    ProgressTask.this.progressDialog.dismiss();
                }
            }
        };

        public ProgressTask(ProgressController activity, Runnable runnable, ProgressDialog progressDialog, Handler handler) {
            this.host = activity;
            this.progressDialog = progressDialog;
            this.task = runnable;
            this.host.addObserver(this);
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                this.task.run();
            } finally {
                // Cleanup is posted from finally so that it happens even if the task throws, and
                // the dismiss runs on the handler's thread.
                this.handler.post(this.finishAction);
            }

        }

        @Override
        public void onFinish(ProgressController activity) {
            // Cleans up at once and drops any copy already posted but not yet run.
            this.finishAction.run();
            this.handler.removeCallbacks(this.finishAction);
        }

        @Override
        public void onHide(ProgressController activity) {
            this.progressDialog.hide();
        }

        @Override
        public void onShow(ProgressController activity) {
            this.progressDialog.show();
        }

    }
}
