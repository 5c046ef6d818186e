/*
 * Cloud-config loader that turns the cloud string into an OpenScreenAdConfig and keeps the last
 * good result as its cache. After loading, it starts image downloads so the controller later finds
 * the ad images on disk.
 */
package com.velvatra.android.pop.app.openscreenad;

import android.text.TextUtils;

import app.ui.CmsKeys;
import app.ui.CmsLoader;
import app.ui.ImageLoaderHelper;
import app.ui.JsonLoader;
import app.ui.PremiumProduct;

import java.util.List;

public class OpenScreenAdLoader extends CmsLoader {

    private OpenScreenAdConfig config;

    public OpenScreenAdLoader() {
        super(CmsKeys.cloudKey, true);
    }

    @Override
    protected PremiumProduct parseData(String in, int cmsIdentity, boolean isApprovePull) {
        JsonLoader cfg = new JsonLoader<>(new OpenScreenAdConfig());
        try {
            // A parse exception is reported through onError and the loader is reset, so the checks
            // below return null.
            cfg.load(in);
        } catch (Exception e) {
            onError(e);
            cfg.reset();
        }
        if (!cfg.success) {
            return null;
        }

        if (cfg.data == null) {
            return null;
        }

        // Stored only on success, so after a failed parse readCache returns the previous config,
        // or null if none has loaded yet.
        config = (OpenScreenAdConfig) cfg.data;
        return config;
    }

    @Override
    protected PremiumProduct readCache() {
        return config;
    }

    @Override
    protected String fetchFallback() {
        return null;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected PremiumProduct postProcess(PremiumProduct data) {
        if (null != data&& data instanceof OpenScreenAdConfig) {
            List<OpenScreenAdConfig.AdItem> ads = ((OpenScreenAdConfig) data).ads;
            if (ads == null || ads.size() == 0){
                return super.postProcess(data);
            }

            for (OpenScreenAdConfig.AdItem item:ads) {
                // Mode-one items are skipped because the controller never shows them.
                if (!item.isModeOne() && !TextUtils.isEmpty(item.sourceUrl)) {
                    ImageLoaderHelper.loadImage(item.sourceUrl);
                }
            }
        }
        return super.postProcess(data);
    }
}
