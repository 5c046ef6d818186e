package com.velvatra.android.pop;

import com.file.explorer.es.cleaner.manager.R;

/**
 * The attribute sets the app's custom views read from their layouts; the views index them in
 * the order of values/core-pop_extra.xml.
 */
public class PopResources {

    public static final class Styleable {
        /** icon, plus, text, text color, text size */
        public static final int[] PremiumButton = R.styleable.PremiumButton;
        /** title, message, indicator and focused indicator, description colors */
        public static final int[] PremiumBannerView = R.styleable.PremiumBannerView;
    }

    public static final class DirChoosePreferenceStyleable {
        /** show hidden folders */
        public static final int[] DirChoosePreference = R.styleable.DirChoosePreference;
    }
}
