/*
 * Draws the ImageView's own image first, then up to three optional drawables over it, in this
 * order: the centred overlay, the bottom-left badge and the top-right badge, so a later one covers
 * an earlier one where they meet. Each setter only stores the drawable and its scale and calls
 * invalidate, so the change shows on the next onDraw; a null drawable removes that layer.
 */
package com.velvatra.android.pop.esclasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A file icon with badges drawn over it: a thumbnail in the middle (a folder's content), a
 * badge at the bottom left (shared, shortcut, unlocked) and one at the top right (messages,
 * archive state). Each is sized as a fraction of the view.
 */
public class ESImageView extends ImageView {

    private static final float LEFT_CORNER_SCALE = 0.4f;
    private static final float TOP_CORNER_SCALE = 0.3f;

    private Drawable overlayImage;
    private float overlayScale;
    private Drawable leftCornerImage;
    private Drawable topCornerImage;
    /**
     * Keeps the last scale given to showTopCornerImage; setTopCornerImage resets it to the 0.3
     * default.
     */
    private float topCornerScale = TOP_CORNER_SCALE;

    public ESImageView(Context context) {
        super(context);
    }

    public ESImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlayImage(Drawable drawable, float scale) {
        overlayImage = drawable;
        overlayScale = scale;
        invalidate();
    }

    public void setLeftCornerImage(Drawable drawable) {
        leftCornerImage = drawable;
        invalidate();
    }

    public void setTopCornerImage(Drawable drawable) {
        showTopCornerImage(drawable, TOP_CORNER_SCALE);
    }

    public void showTopCornerImage(Drawable drawable, float scale) {
        topCornerImage = drawable;
        topCornerScale = scale;
        invalidate();
    }

    /** Half-transparent, as an item that is not available. */
    public void setTranslucent(boolean translucent) {
        // View alpha fades the badges together with the image, since they are drawn in this view's
        // onDraw.
        setAlpha(translucent ? 0.5f : 1f);
    }

    public void setDrawableWithAlpha(Drawable drawable, float alpha) {
        setImageDrawable(drawable);
        setAlpha(alpha);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (overlayImage != null) {
            // The overlay scale applies to width and height separately: a 100x80 view with scale
            // 0.5 gives a 50x40 overlay placed at (25, 20).
            int w = (int) (width * overlayScale);
            int h = (int) (height * overlayScale);
            draw(canvas, overlayImage, (width - w) / 2, (height - h) / 2, w, h);
        }
        if (leftCornerImage != null) {
            // The badge is square and sized from the shorter side: a 100x80 view gives 32 pixels,
            // drawn from (0, 48).
            int size = (int) (Math.min(width, height) * LEFT_CORNER_SCALE);
            draw(canvas, leftCornerImage, 0, height - size, size, size);
        }
        if (topCornerImage != null) {
            // With the default 0.3 the same 100x80 view gives a 24-pixel badge drawn from (76, 0).
            int size = (int) (Math.min(width, height) * topCornerScale);
            draw(canvas, topCornerImage, width - size, 0, size, size);
        }
    }

    private static void draw(Canvas canvas, Drawable drawable, int left, int top, int width, int height) {
        // Bounds are set again on every draw, so the layers follow any change in the view's size.
        drawable.setBounds(left, top, left + width, top + height);
        drawable.draw(canvas);
    }
}
