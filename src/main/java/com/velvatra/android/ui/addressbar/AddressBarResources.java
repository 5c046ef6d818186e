package com.velvatra.android.ui.addressbar;

import android.graphics.drawable.Drawable;

/**
 * The looks an address bar takes its segments from.
 */
public class AddressBarResources {

    public static class AddressBarStyle {
        /** A segment's background, and its background while pressed. */
        public Drawable background;
        public Drawable pressedBackground;
        /** The mark drawn between the path's parts. */
        public Drawable arrow;
        /** Colour resource of the segment text; 0 keeps the default. */
        public int textColor;
        /** The separator drawn between segments. */
        public Drawable arrowDrawable;
        /** Whether a separator follows the segment at index and the ones after it. */
        public boolean showSeparator = true;
        public int index;
        /** Whether the first segment shows an icon, and its drawable resource (0 for none). */
        public boolean showIcon = true;
        public int iconRes;
    }
}
