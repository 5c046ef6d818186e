/*
 * Callback that receives a PremiumSplashInfoData together with a boolean flag.
 */
package com.velvatra.android.pop.app.premium;

public interface OnSplashShowListener {
    void onShow(PremiumSplashInfoData data, boolean localInfoMissing);
}
