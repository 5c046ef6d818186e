// Stand-in for the ad SDK's native banner (com.ez.native_banner.AdsConfig), an outside ad service
// not rebuilt here: there is no ad, so the banner's container stays hidden.
package com.ez.native_banner;

import android.view.View;
import android.widget.RelativeLayout;

public class AdsConfig {
    public static void setNativeBanner(RelativeLayout container) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
