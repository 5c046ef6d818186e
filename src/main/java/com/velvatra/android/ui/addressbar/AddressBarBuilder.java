package com.velvatra.android.ui.addressbar;

/**
 * Builds the address bar's looks; its style is AddressBarResources' style.
 */
public class AddressBarBuilder {

    public static class AddressBarStyle extends AddressBarResources.AddressBarStyle {
    }
}
