/* Part of the stand-in for the cloud disk sign-in service (an outside service that is not rebuilt): nothing signs in. */
package com.velvatra.android.ui.pcs;

import android.content.Context;

import com.baidu.sapi2.SapiWebView;

public class SapiWebViewHelper {
    public static void configureWebView(Context context, SapiWebView webView) {
    }
}
