/*
 * Acts as the image loader's displayer. Before the bitmap is set, a wrapped ImageView gets the
 * scale type from scaleType(), which a subclass can override to change the fit.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Shows a loaded thumbnail inside the icon's box, keeping its proportions.
 */
public class DefaultBitmapDisplayer implements BitmapDisplayer {

    protected ImageView.ScaleType scaleType() {
        return ImageView.ScaleType.FIT_CENTER;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Any other ImageAware kind, or an ImageViewAware whose wrapped view is null, still
        // receives the bitmap; only the scale type change is skipped.
        if (imageAware instanceof ImageViewAware) {
            ImageView view = (ImageView) imageAware.getWrappedView();
            if (view != null) {
                view.setScaleType(scaleType());
            }
        }
        imageAware.setImageBitmap(bitmap);
    }
}
