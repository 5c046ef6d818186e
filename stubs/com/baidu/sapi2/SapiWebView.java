/* Stand-in for the cloud account SDK (com.baidu.sapi2), an outside sign-in service that is not rebuilt: no account is ever signed in. */
package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

/** The sign-in page. It loads nothing and reports that sign-in is not available. */
public class SapiWebView extends WebView {

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    private AuthorizationListener authorizationListener;

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackCallback(OnBackCallback callback) {
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
    }

    public void setSocialLoginHandler(Handler handler) {
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    public void loadLogin() {
        loadData("<p>Sign-in is not available.</p>", "text/html", "UTF-8");
    }

    public void loadRegist() {
        loadLogin();
    }

    public void loadSocialLogin(SocialType type, boolean force) {
        loadLogin();
        if (authorizationListener != null) {
            authorizationListener.onFailed(-1, "Sign-in is not available");
        }
    }

    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
    }
}
