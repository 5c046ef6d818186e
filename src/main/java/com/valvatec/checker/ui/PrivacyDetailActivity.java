/*
 * Shows a privacy or terms page in a WebView, loading the URL passed in the pri_url extra.
 */
package com.valvatec.checker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import app.ui.R;

public class PrivacyDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdpr_activity_privacy_details);
        String url = getIntent().getStringExtra("pri_url");
        // A missing or empty extra falls back to the bundled default page.
        if (TextUtils.isEmpty(url)) {
            url = "file:///android_asset/default_privacy_content.html";
        }
        WebView webView = (WebView) findViewById(R.id.wv_content);
        webView.loadUrl(url);
    }

    public void onClickBack(View view) {
        finish();
    }
}
