/*
 * Collects the options for a consent request, each with a default, and hands them to
 * ConsentActivity.launch when show is called.
 */
package com.valvatec.checker.ui;

import android.content.Context;

import app.ui.ConsentManager;
import app.ui.R;

public class ConsentRequestBuilder {
    private Context context;
    private boolean skipIfConsented = false;
    private int layoutResId = R.layout.gdpr_activity_consent;
    /**
     * The same bundled asset page that PrivacyDetailActivity falls back to when it gets no URL.
     */
    private String termsUrl = "file:///android_asset/default_privacy_content.html";

    public ConsentRequestBuilder(Context context) {
        this.context = context;
    }

    /**
     * default <code>false</code>: the consent ui is shown in any region.
     * <code>true</code>: the consent ui is skipped outside gdpr-listed regions.
     */
    public ConsentRequestBuilder setSkipIfConsented(boolean skipIfConsented) {
        this.skipIfConsented = skipIfConsented;
        return this;
    }

    public ConsentRequestBuilder setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
        return this;
    }

    public ConsentRequestBuilder setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
        return this;
    }

    /**
     * 显示隐私服务协议的弹窗
     * @param callback  在协议点击了同意后，返回true
     */
    public void show(ConsentManager.ConsentCallback callback) {
        // The callback can run before this returns, when launch answers at once without opening a
        // screen.
        ConsentActivity.launch(context, skipIfConsented, layoutResId, termsUrl, callback);
    }
}
