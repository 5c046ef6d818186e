package com.velvatra.android.pop;

import com.file.explorer.es.cleaner.manager.R;

public class PopResources {

    /**
     * Attribute sets of the app's own views, read by index with obtainStyledAttributes. Each
     * array keeps the attributes in the order of their ids, as obtainStyledAttributes needs.
     */
    public static class Styleable {
        public static final int[] PremiumBannerView = {
                R.attr.bannerTitleColor, R.attr.bannerMsgColor, R.attr.bannerIndicatorColor,
                R.attr.bannerIndicatorFocusColor, R.attr.bannerDescColor};
        public static final int[] PremiumButton = {
                R.attr.premiumButtonIcon, R.attr.premiumButtonPlus, R.attr.premiumButtonText,
                R.attr.premiumButtonTextColor, R.attr.premiumButtonTextSize};
    }
}
