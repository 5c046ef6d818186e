package com.velvatra.android.pop.esclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the app's web pages (privacy policy, messages).
 */
public class ESWebView extends WebView {

    public ESWebView(Context context) {
        super(context);
    }

    public ESWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
