package com.velvatra.android.ui.addressbar;

/**
 * Builds the address bar's looks; its style is AddressBarResources' style.
 */
public class AddressBarBuilder {

    public static class AddressBarStyle extends AddressBarResources.AddressBarStyle {
        /** The pressed background and the first separator under the names the screens set. */
        public android.graphics.drawable.Drawable clickBackground;
        public int separatorIndex;
        public boolean clickable = true;
        public boolean showHome = true;
        public int maxItems;
    }
}
