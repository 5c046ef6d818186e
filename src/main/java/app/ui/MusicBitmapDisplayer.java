package app.ui;

import android.widget.ImageView;

/**
 * Shows album art filling the icon's box, cropped at the edges.
 */
public class MusicBitmapDisplayer extends DefaultBitmapDisplayer {

    @Override
    protected ImageView.ScaleType scaleType() {
        return ImageView.ScaleType.CENTER_CROP;
    }
}
