/*
 * Runs one third-party login in its own activity, for the social type passed in the social_type
 * extra, and returns the outcome to PcsLoginDialog as a result code. Success finishes with 1001
 * and no data; failure finishes with 1002 plus result_code and result_msg extras. Back with no
 * history left, or a page finish, closes it with no result set.
 */
package com.velvatra.android.ui.pcs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;
import com.file.explorer.es.cleaner.manager.R;

/**
 * 独立Activity，用来承载第三方登录的webview（微信登录除外）。
 */
public class SocialLoginActivity extends Activity {

    private SocialType socialType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);

        socialType = (SocialType) getIntent().getSerializableExtra("social_type");
        if (socialType == null) {
            finish();
        }

        initWebView();
    }

    protected void initWebView() {
        final SapiWebView webView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewHelper.configureWebView(this, webView);
        webView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                // Back walks the web history first and leaves only when none remains.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        webView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                // No data is sent; PcsLoginDialog reads the account from the SAPI session itself.
                setResult(1001);
                finish();
            }

            @Override
            public void onFailed(int resultCode, String resultMsg) {
                // PcsLoginDialog reads these extras, defaulting the code to -100.
                Intent intent = new Intent();
                intent.putExtra("result_code", resultCode);
                intent.putExtra("result_msg", resultMsg);
                setResult(1002, intent);
                finish();
            }
        });

        webView.loadSocialLogin(socialType,true);
    }
}
