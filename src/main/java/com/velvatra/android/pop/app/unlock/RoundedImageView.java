/*
 * Shows a bitmap with a chosen set of rounded corners. setRoundedBitmap wraps the bitmap in
 * RoundedBitmapDrawable, which paints through a BitmapShader. onBoundsChange rescales the shader
 * so the whole bitmap fills the drawable's size. draw fills a rounded rectangle, then repaints
 * each corner not chosen as a square of the radius with the same shader, so the square shows the
 * matching part of the bitmap.
 */
package com.velvatra.android.pop.app.unlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    public RoundedImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * corners is a bitmask: 0x01 top-left, 0x02 top-right, 0x04 bottom-left, 0x08 bottom-right; a
     * set bit keeps that corner rounded.
     */
    public void setRoundedBitmap(final Bitmap bitmap, final int radius, final int corners) {
        setImageDrawable(new RoundedBitmapDrawable(bitmap, radius, corners));
    }

    public static class RoundedBitmapDrawable extends Drawable {

        /**
         * The radius of the rounded corners.
         */
        protected final float radius;

        /**
         * The bitmap shader.
         */
        protected final BitmapShader shader;

        /**
         * The bitmap rectangle.
         */
        protected final RectF bitmapRect;

        /**
         * The draw bounds of the rounded bitmap.
         */
        protected final RectF bounds = new RectF();

        /**
         * The paint to draw with.
         */
        protected final Paint paint;

        private int cornerFlags;

        public RoundedBitmapDrawable(final Bitmap bitmap, final int radius, final int corners) {
            this.radius = radius;
            cornerFlags = corners;
            // CLAMP repeats edge pixels past the bitmap, but the local matrix set in
            // onBoundsChange maps the bitmap over the whole draw area.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
        }

        @Override
        protected void onBoundsChange(final Rect bounds) {
            super.onBoundsChange(bounds);

            // The rectangle is anchored at 0,0 rather than at the bounds' offset, so drawing
            // starts at the canvas origin.
            this.bounds.set(0, 0, bounds.width(), bounds.height());

            final Matrix matrix = new Matrix();
            // FILL scales each axis separately: a 100x50 bitmap in 200x200 bounds is scaled 2x
            // across and 4x down, so the aspect ratio is not kept.
            matrix.setRectToRect(bitmapRect, this.bounds, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
        }

        /**
         * Example: corners 0x03 gives square 0x0C, so the two bottom corners are overdrawn square
         * and the top ones stay rounded; bits of corners above 0x0F are never tested.
         */
        @Override
        public void draw(final Canvas canvas) {
            // draw the rounded bitmap
            canvas.drawRoundRect(bounds, radius, radius, paint);
            // corners whose flag bit is not set are drawn square
            int square = 0x0F ^ cornerFlags;
            // square top-left corner
            if ((square & 0x01) != 0) {
                canvas.drawRect(0, 0, radius, radius, paint);
            }
            // square top-right corner
            if ((square & 0x02) != 0) {
                canvas.drawRect(bounds.right - radius, 0, bounds.right, radius, paint);
            }
            // square bottom-left corner
            if ((square & 0x04) != 0) {
                canvas.drawRect(0, bounds.bottom - radius, radius, bounds.bottom, paint);
            }
            // square bottom-right corner
            if ((square & 0x08) != 0) {
                canvas.drawRect(bounds.right - radius, bounds.bottom - radius, bounds.right, bounds.bottom, paint);
            }
        }

        @Override
        public void setAlpha(final int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(final ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
